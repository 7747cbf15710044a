/*
 * Holds the hash heads of a dictionary match finder. For the bytes at one position it computes 2-,
 * 3- and 4-byte hashes from a 256-entry table, filled at class load by eight shift-and-xor rounds
 * per entry, and three tables map each hash to the latest position stamp that produced it. Callers
 * must call updateHashes for a position before reading heads or calling setHeads, which records
 * that position. normalize shifts all stored stamps down together with the caller's own arrays.
 */
package unnamed;

final class HashChain {

    static final int[] crcTable = new int[256];

    static {

        for (int i = 0; i < 256; i++) {

            int r = i;
            for (int j = 0; j < 8; j++)
                if ((r & 1) != 0)
                    r = (r >>> 1) ^ 0xEDB88320;
                else
                    r >>>= 1;

            crcTable[i] = r;
        }
    }


    private final int[] hash2Table = new int[1 << 10];

    private final int[] hash3Table = new int[1 << 16];
    
    private final int hash4Table[];

    private int hash2Value = 0;
    private int hash3Value = 0;
    private int hash4Value = 0;

    private final int hashMask;

    /**
     * Returns half the power of two at or above i, with a floor of 65536 and a cap of 1<<24; e.g.
     * 1<<20 gives 524288, 100000 gives 65536 and 1<<26 gives 1<<24.
     */
    static int roundUpPow2(int i) {

        i--;
        i |= i >>> 1;
        i |= i >>> 2;
        i |= i >>> 4;
        i |= i >>> 8;

        i >>>= 1; 
        i |= 65535;

        if (i > (1 << 24))
            i >>>= 1;

        return i + 1;
    }

    HashChain(int dictSize) {

        hash4Table = new int[roundUpPow2(dictSize)];
        // length - 1 works as a mask because roundUpPow2 always returns a power of two.
        hashMask = hash4Table.length - 1;
       }

    /**
     * Reads buffer[pos] through buffer[pos+3], so four bytes must be buffered there; the 2-byte
     * hash keeps 10 bits, the 3-byte hash 16 bits, and the 4-byte hash mixes in the fourth byte's
     * table entry shifted left by 5, masked to the table size.
     */
    void updateHashes(byte[] buffer, int pos) {

        int temp = crcTable[buffer[pos] & 0xFF] 
                ^ (buffer[pos + 1] & 0xFF);

        hash2Value = temp & ((1 << 10) - 1);
        temp ^= (buffer[pos + 2] & 0xFF) << 8;
        hash3Value = temp & ((1 << 16) - 1);

        hash4Value = ((temp ^ (crcTable[buffer[pos + 3] & 0xFF] << 5)) & hashMask);
     }

    int getHash2Head() {
        return hash2Table[hash2Value];
    }

    int getHash3Head() {
        return hash3Table[hash3Value];
    }

    int getChainHead() {
        return hash4Table[hash4Value];
    }

    /**
     * Uses the same routine as the match finder's cyclic array, so every stamp moves by the same
     * amount and those at or below the offset become 0, the empty marker.
     */
    void normalize(int normalizationOffset) {
        MatchFinder.normalize(hash2Table, normalizationOffset);
        MatchFinder.normalize(hash3Table, normalizationOffset);
        MatchFinder.normalize(hash4Table, normalizationOffset);
    }

    /**
     * Overwrites all three heads with pos; the match finder reads getChainHead first so the old
     * head can be linked into its cyclic array.
     */
    void setHeads(int pos) {
        hash2Table[hash2Value] = pos;
        hash3Table[hash3Value] = pos;
        hash4Table[hash4Value] = pos;
    }

}
