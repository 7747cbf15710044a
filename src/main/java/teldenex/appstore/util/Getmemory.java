/*
 * Reads device memory and running processes through ActivityManager and /proc/meminfo, and kills
 * background processes. getAvailMem stores each reading in the static availMem, which getmem_TOLAL
 * depends on by calling it first before dividing by the total from /proc/meminfo. getTaskInfos
 * builds one TaskInfo per running process with its label, icon, user-or-system flag from filterApp
 * and private memory. AftertheMemory chains these steps: list the processes, kill each one, then
 * read available memory again.
 */
package teldenex.appstore.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Debug;

import com.selmetra.appstore.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.bean.TaskInfo;

/**
 * 获取手机内存
 */
public class Getmemory {
	private static Long availMem;
	private static String availMemText;
	private static Long totalMem;
	private static Long availMemAfter;
	private static ActivityManager am;
	private static Long availMemOther;
	private static List<TaskInfo> taskInfos;

	/***
	 * 获取可用内存大小
	 * 
	 * @param context
	 * @return
	 */
	public static long getAvailMem(Context context) {
		// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(outInfo);
		// Cached in the static field because getmem_TOLAL reads it once this call returns.
		availMem = outInfo.availMem;
		return availMem;
	}

	/***
	 * 获取可用内存占总内存的百分比
	 * 
	 * @param context
	 * @return
	 */
	public static int getmem_TOLAL(Context context) {
		// Called only to refresh availMem; the return value is not needed.
		getAvailMem(context);
		String path = "/proc/meminfo";
		String firstLine = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(path), 8);
			String line;
			// Only the first line is read, which in /proc/meminfo is the MemTotal entry, such as
			// "MemTotal:  2048000 kB".
			if ((line = br.readLine()) != null) {
				firstLine = line;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// If the file could not be read, firstLine is still null here and this call throws
		// NullPointerException; otherwise the number lies between the colon and the 'k' of "kB".
		int begin = firstLine.indexOf(':');
		int end = firstLine.indexOf('k');

		// get the memory info, but the info is : KB
		totalMem = Long.valueOf(firstLine.substring(begin + 1, end).trim());

		// kB times 1024 gives bytes to match availMem, and the long result is truncated:
		// 1073741824 bytes free of 2048000 kB gives 51.
		return (int) (availMem * 100 / (totalMem * 1024));
	}

	/**
	 * 结束后台进程后的可用内存
	 * 
	 * @param context
	 * @return
	 */
	public static long AftertheMemory(Context context) {
		am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// The list is also kept in the static taskInfos field.
		taskInfos = getTaskInfos(context);
		for (TaskInfo info : taskInfos) {
			// The stored package name is the process name set in getTaskInfos.
			am.killBackgroundProcesses(info.getPackageName());
		}
		// Read again after the kills to get the figure left afterwards.
		availMemAfter = getAvailMem(context);
		return availMemAfter;
	}

	/**
	 * 一键清理
	 * 
	 * @param context
	 */
	public static void killAllProcess(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = am
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfos) {
			// Passes a process name, which matches a package only when the process runs under its
			// package's default name.
			am.killBackgroundProcesses(info.processName);
		}
	}

	/***
	 * get all running apps
	 * 
	 * @param context
	 * @return
	 */
	public static List<TaskInfo> getTaskInfos(Context context) {
		List<TaskInfo> taskInfos = new ArrayList<TaskInfo>();
		TaskInfo taskInfo;
		String packageName;
		PackageManager pm = context.getPackageManager();
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = am
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfos) {
			taskInfo = new TaskInfo();
			packageName = info.processName;
			taskInfo.setPackageName(packageName);
			try {
				// Looks the process name up as a package; if none matches, the name falls back to
				// the process name and the icon and user flag stay unset.
				ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
				Drawable task_icon = appInfo.loadIcon(pm);
				String task_name = appInfo.loadLabel(pm).toString();
				// Uses the launcher icon when loadIcon returns null.
				if (task_icon == null) {
					taskInfo.setTask_icon(context.getResources().getDrawable(
							R.drawable.ic_launcher));
				} else {
					taskInfo.setTask_icon(task_icon);
				}
				taskInfo.setTask_name(task_name);
				// filter the system app and my app
				boolean isUserTask = filterApp(appInfo);
				taskInfo.setUserTask(isUserTask);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				taskInfo.setTask_name(packageName);
			}
			int pid = info.pid;
			taskInfo.setPid(pid);
			// A one-pid array yields a one-element result, so index 0 is this process; the private
			// dirty total is in kB.
			Debug.MemoryInfo[] memoryInfos = am
					.getProcessMemoryInfo(new int[] { pid });
			Debug.MemoryInfo memoryInfo = memoryInfos[0];
			long task_memory = memoryInfo.getTotalPrivateDirty();
			taskInfo.setTask_memory(task_memory);
			taskInfos.add(taskInfo);
		}
		return taskInfos;
	}

	/***
	 * return the number of running apps
	 * 
	 * @param context
	 * @return
	 */
	public static int getRuninngAppProcessInfoSize(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getRunningAppProcesses().size();
	}

	/***
	 * return true //user app return false// system
	 */
	public static boolean filterApp(ApplicationInfo info) {
		// 有些系统应用是可以更新的，如果用户自己下载了一个系统的应用来更新了原来的，它还是系统应用，这个就是区分这种情况的
		if ((info.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			// An updated system app counts as a user app even though FLAG_SYSTEM is still set.
			return true;
		} else if ((info.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0) {
			// 判断是否是非系统应用
			return true;
		} else {
			// Only system apps that were never updated return false.
			return false;
		}
	}
}
