/*
 * Converts between dotted IPv4 strings, their unsigned long value and netmask prefix lengths with
 * per-octet arithmetic.
 */
package com.obdevo.tv.utils;

public class IpUtil {
    // 计算子网掩码前缀
    public static int netmaskToPrefixLength(String netmask) {
        String[] prefix = netmask.split("\\.");

        // 计算子网掩码前缀的算法：统计各段中置位的比特数
        int result = 0;
        for (String section : prefix) {
            result += Integer.bitCount((int) Double.parseDouble(section) & 0xFF);
        }

        return result;
    }

    // 将 xxx.xxx.xxx.xxx 形式的ip地址转换为long数值
    public static long ipToLong(String ip) {
        String[] ipSection = ip.split("\\.");
        return Integer.parseInt(ipSection[0]) * 16777216L + Integer.parseInt(ipSection[1])
                * 65536L + Integer.parseInt(ipSection[2]) * 256L + Integer.parseInt(ipSection[3]);
    }

    // 将long转换为 xxx.xxx.xxx.xxx 形式的ip
    public static String longToIp(long ip) {
        StringBuilder sb = new StringBuilder();
        for (int i = 3; i > -1; i--) {
            sb.append(((ip >> (i * 8)) & 0xFF) + ".");
        }
        // Octets go from most to least significant, each followed by a dot; the final dot is
        // dropped here.
        return sb.substring(0, sb.length() - 1);
    }
}
