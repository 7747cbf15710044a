/*
 * Tracks this device's binding to a server. The constructor computes a device identifier and a MAC
 * address, and a key and a user name are read from two small files, first under external storage
 * and then, as a fallback, under the system and data directories. pollBindingFiles,
 * checkBindingFiles and setIsBinding fill key, name and bound. The first two of these can start
 * AppService through startBindingService, and while unbound, later calls broadcast a "nobunding"
 * result instead. Each request method sets the shared requestUrl field and then starts a
 * RequestThread with a numeric code, so concurrent requests share that one field. setBroadCast
 * writes the name file, sets bound, and replays a pending request flagged by waitingPermission.
 */
package com.RaltaTec.test;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class TestServer {
	Context context;
	
	String name;//名字
	String key;//机器码
	private boolean ready=false;
	/**是否已绑定*/
	private boolean bound=false;
	/**是否还需启动绑定服务*/
	private boolean startPending=true;
	/**绑定完成后是否重新请求权限*/
	boolean waitingPermission=false;
	/**网卡MAC地址*/
	String macAddress="";
	/**
	 * This is created during field initialisation, before the constructor body runs, so context
	 * and the file fields are still null at that moment.
	 */
	PollThread poller=new PollThread(this);
	String appPermissionId="";
	File bbcidFile;
	/**用户*/
	private File nameFile;
	Dialog dialog;
	String androidId;
	public TestServer( Context context){
		this.context=context;
		bbcidFile=new File(Environment.getExternalStorageDirectory()+Constacts.BBCID_FILE);
		nameFile=new File(Environment.getExternalStorageDirectory()+Constacts.NAME_FILE);
		//接受返回信息.
		 IntentFilter filter=new IntentFilter();
         filter.addAction("com.android.pushname");
         context.registerReceiver(null, filter);
         // generateUuid also assigns androidId itself; this line stores the same value again.
         androidId=generateUuid();
         macAddress=readMacAddress();
		
	}
	///得到标识符
	  final String generateUuid() {
		  UUID id = null;
		  // The order of sources is: ANDROID_ID if it is non-null and differs from the literal in
		  // the check, otherwise the telephony device ID, otherwise a random UUID. Name-based
		  // UUIDs give the same string for the same input on every run. A random one changes with
		  // each construction.
		  String secureId=Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		  try {
		   if (secureId != null && !"9774d56d682e549c".equals(secureId)) {
		    id = UUID.nameUUIDFromBytes(secureId.getBytes("utf8"));
		   } else {
		    final String deviceId = ((TelephonyManager) context
		      .getSystemService(Context.TELEPHONY_SERVICE))
		      .getDeviceId();
		    id = deviceId != null ? UUID
		      .nameUUIDFromBytes(deviceId.getBytes("utf8"))
		      : UUID.randomUUID();
		   }
		  } catch (UnsupportedEncodingException e) {
		   throw new RuntimeException(e);
		  }
		  if (id != null) {
		try {
			
		  return androidId=id.toString();
		} catch (Exception e) {

				e.printStackTrace();
		}
		  }
		return null;
		 }
	  String requestUrl;
	  
	   /**带用户标识请求下载*/
	  final void requestApk(String appId){
		  this.videoAppId=appId;
		  // Example: appId "7" gives URL + "tag=getapk&type=2&appid=7&key=" + androidId + "@" +
		  // mac. The id is kept in videoAppId so setBroadCast can replay this call.
		  requestUrl=Constacts.URL+"tag="+"getapk"+"&type="+"2"+"&appid="+appId+"&key="+androidId+"@"+macAddress;
		  new RequestThread(this, 102).start();
	  }
	
	/**使当前应用可写SD卡权限*/
	private  static void grantStorageAccess(){
    	// Only one command is built: for external storage if that directory exists, otherwise for
    	// the data directory. Only the first branch waits for the process to end.
    	String[] commands={"",""};
        try {  
            File file=new File(""+Environment.getExternalStorageDirectory())  ;
            File file2=new File(""+Environment.getDataDirectory());
        	if(file.exists()){
        		commands[0]="chmod 777 "+ file.getAbsolutePath()+"/";  
        	Runtime runtime = Runtime.getRuntime();  
            runtime.exec(commands[0]).waitFor(); 

        	}
            else  if(file2.exists()){
            	commands[1]="chmod 777 "+ file2.getAbsolutePath()+"/";  
            	Runtime runtime = Runtime.getRuntime();  
                runtime.exec(commands[1]); 
            }
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    }


	/**
	 * 首次调用时启动绑定服务，之后未绑定则发送无绑定广播
	 */
	final void startBindingService( String key){
		/**启动一次服务。*/
		if(startPending){
			// Clearing the flag here means only the first call starts the service. setIsBinding
			// sets it true again to force another start.
			startPending=false;
			/**获取绑定服务器返回的用户名*/
			Intent intent=new Intent(context,AppService.class);
 			intent.putExtra("key", key);
 			intent.putExtra("androidID", androidId);
 			context.startService(intent);
		}else{
			/**已开启过一次服务,如果没绑定,通知下载权限结果*/
			if(!bound){
				Intent intent = new Intent("com.guozitv.server.download.permission"); 
				// appId comes from the last permission or download call and is null if no such
				// call has been made.
				intent.putExtra("id", appId);
				intent.putExtra("returnvalue", "nobunding");
				intent.putExtra("key", this.key);
				context.sendBroadcast(intent);
			}
			startPending=false;
		}
	}
	

		/**
		 * 用到的表达式有:	
		 * bound,name,bbcidFile,nameFile
		 * 1.检查私有文件
		 * 2.检查用户文件
		 * @return 是否已绑定
		 */
	private boolean checkBindingFiles(){
		/**私有文件*/
		File privateBbcidFile;
		/**私有用户文件*/
		File privateNameFile;
		privateBbcidFile=new File( Environment.getDataDirectory()+Constacts.BBCID_PRIVATE_FILE);
		privateNameFile=new File( Environment.getDataDirectory()+Constacts.NAME_PRIVATE_FILE);
		
		try {
			/**检查是否有bbcid文件*/
			if(!bbcidFile.exists()&&!privateBbcidFile.exists()){
				bound=false;
				return bound;
			}else{
				/**修改bbcidFile权限*/
				if(!(bbcidFile.canRead()&&bbcidFile.canWrite())){
					String s="chmod 777 "+ bbcidFile.getAbsolutePath()+"/";  
		        	Runtime runtime = Runtime.getRuntime();  
		            runtime.exec(s).waitFor(); 

				}
				FileInputStream fis=new FileInputStream(bbcidFile.getAbsolutePath());
				byte[] b=new byte[8*1024];
				// read returns -1 on an empty file, so the String constructor below throws and the
				// catch reports unbound.
				int count=fis.read(b);
				//内容不保存,读取失败时视为未绑定
				new String(b,0,count,"utf-8");
				fis.close();
					
			}
			/**
			 * 不管bound有无.都读name文件
			 */
			if(!nameFile.exists()&&!privateNameFile.exists()){
				bound=false;
				return bound;
			}else{
				FileInputStream fis;
				if(!(nameFile.canRead()&&nameFile.canWrite())){
					String s="chmod 777 "+ nameFile.getAbsolutePath()+"/";  
		        	Runtime runtime = Runtime.getRuntime();  
		            runtime.exec(s).waitFor(); 
				}
				if(!(privateNameFile.canRead()&&privateNameFile.canWrite())){
					String s="chmod 777 "+ privateNameFile.getAbsolutePath()+"/";  
		        	Runtime runtime = Runtime.getRuntime();  
		            runtime.exec(s).waitFor(); 
				}
			    // Both name files are opened. If either one is missing, the open throws and bound
			    // ends false even when the other file has content.
			    fis=new FileInputStream(nameFile.getAbsolutePath());
				byte[] b=new byte[8*1024];
				int count=fis.read(b);
				fis.close();
				FileInputStream fis2=new FileInputStream(privateNameFile.getAbsolutePath());
				int count2=fis2.read(new byte[8*1024]);
				fis2.close();
				// bound is true when either file gave bytes, but name comes only from the public
				// file. If only the private file has content, count is -1, the constructor throws,
				// and the result is unbound.
				bound=count>0||count2>0;
				if(!bound){
					return bound;
				}else{//已绑定
					name=new String(b,0,count,"utf-8");
				}
					
			}
		} catch (Exception e) {
			e.printStackTrace();
			bound=false;
		}
		
		return bound;
	}
	
	private String readMacAddress(){
		try {
			// On any failure, macAddress keeps its previous value, which is empty on the
			// constructor call. trim removes the trailing newline that is read from the file.
			FileInputStream fis=new FileInputStream("sys/class/net/eth0/address");
			byte[] b=new byte[8*1024];
			int count=fis.read(b);
			if(count>0){
				macAddress=new String(b,0,count,"utf-8");
			}
			if(macAddress.length()==0||macAddress==null){
				macAddress="";
			}
		} catch (Exception e) {
		}
		return macAddress.trim();
	}
	
	/**检查绑定文件并返回用户名*/
	public String BindingOrUnbinding(){
		pollBindingFiles();
		return name;
		
	}
	/**轮询绑定文件,找不到时改用系统目录下的文件*/
	private void pollBindingFiles(){
		// The loop runs at most twice. The first pass uses the external-storage files, and if
		// bbcidFile still does not exist, a second pass uses the system and data-directory files.
		boolean fallback=false;
		while(true){
			
		try {
			if(!bbcidFile.exists()){
			    // If this pass creates the bbcid file, it starts request 17 and reads no key or
			    // name.
			    bbcidFile.createNewFile();
			    bbcidFile.setReadable(true);
			    bbcidFile.setWritable(true);
			    if(bbcidFile.exists()){
			    	//绑定服务
		  		new RequestThread(this, 17).start();
			    }
			    if(!nameFile.exists()){
			        nameFile.createNewFile();
			        nameFile.setReadable(true);
				    nameFile.setWritable(true);
			    }
			
			}else{
				
				FileInputStream fis=new FileInputStream(bbcidFile.getAbsolutePath());
				byte[] b=new byte[8*1024];
				int count=fis.read(b);
				//读取Key
				String s=count>0?new String(b,0,count,"utf-8"):"";
				fis.close();
				
				key=s;
				if(nameFile.exists()){
					/**读取用户名文件*/
						FileInputStream fis1=new FileInputStream(nameFile.getAbsolutePath());
						byte[] b1=new byte[8*1024];
						int count1=fis1.read(b1);
						if(count1>0){
							name=new String(b1,0,count1,"utf-8");
						}
						fis1.close();
				}else{
					nameFile.createNewFile();
					nameFile.setReadable(true);
					nameFile.setWritable(true);
				}
		        
				//启动绑定服务
				startBindingService(s);
			}
		} catch (Exception e) {
			// The exception is logged without detail, and the fallback check below still runs.
			Log.v("sam.lee**exception**", "");
		}
			if(!bbcidFile.exists()&&!fallback){
				fallback=true;
				bbcidFile=new File("/system"+Constacts.BBCID_PRIVATE_FILE);
				nameFile=new File(Environment.getDataDirectory()+Constacts.NAME_PRIVATE_FILE);
				continue;
			}
			
			return;
		}
		
	}
	 /**除去对话框*/
	private void dismissDialog(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	/**
	 *关闭绑定服务
	 */
	public void closeServer(){
		// Only AppServiceForMac is stopped. AppService, which startBindingService starts, is left
		// running.
		context.stopService(new Intent(context,AppServiceForMac.class));
	}
	
	/**
	 * 按MAC地址启动绑定服务
	 */
	public void getBinding(){
		Intent intent=new Intent(context,AppServiceForMac.class);
		intent.putExtra("mac", macAddress);
		intent.putExtra("androidID", androidId);
		context.startService(intent);
	}
	
	/**
	 * 修改存储权限后检查绑定文件
	 * @return 是否已绑定
	 */
	public boolean isBinding(){
		// The chmod step runs before the files are checked.
		grantStorageAccess();
		return checkBindingFiles();
	}
	
	String appId;
	/**
	 * @param appId 应用标识位
	 * @return 始终为false
	 */
	public boolean isUsePermissionApp(String appId){
		// This only records appId for the "nobunding" broadcast and for the replay in
		// setBroadCast.
		this.appId=appId;
		return false;
	}
	
	/**
	 * @param appId 应用标识位
	 * @return 始终为false
	 */
	public boolean isUsePermissionAppForUser(String appId){
		this.appId=appId;
		return false;
	}
	/**
	 * 获取应用权限
	 */
	public void getAppPermission(String appId){
		appPermissionId=appId;
		getAppPermissionForBunding(appPermissionId);
	}
	String videoAppId;
	//获取应用权限
		public void getAppPermissionForBunding(String appId){
			new PermissionThread(this,appId).start();
		}
	/**
	 * 包含下载动作
	 * @param appId 应用标识位
	 */
	public void downLoadApp(String appId){
		this.appId=appId;
		requestUrl=Constacts.URL+"tag="+"getapk"+"&type="+"1"+"&appid="+appId;
		// This download request carries no device key and uses code 546.
		new RequestThread(this, 546).start();
	}
	/**
	 * 用户下载应用.判断用户是否允许使用.
	 * @param appId 应用标识位
	 */
	public void isDownloadPermissionForUser(final String appId){
		this.appId=appId;
		requestUrl=Constacts.URL+"tag="+"getapk"+"&type="+"1"+"&appid="+appId+"&key="+androidId+"@"+macAddress;
		new RequestThread(this, 34).start();
	}
	
	/**判断当前应用是否是余额类应用。*/
	public void isBalanceApp(String keyId){
		requestUrl=Constacts.URL+"tag="+"getye"+"&type="+"1"+"&appid="+keyId+"&key="+androidId+"@"+macAddress;
		new RequestThread(this, 51).start();
	}
	
	/**判断当前视频是否是余额类应用。*/
	public void isBalanceView(String keyId){
		requestUrl=Constacts.URL+"tag="+"getye"+"&type="+"2"+"&appid="+keyId+"&key="+androidId+"@"+macAddress;
		new RequestThread(this, 68).start();
		
	}
	
	public void viewVideo(String keyId){
		this.videoAppId=keyId;
		requestUrl=Constacts.URL+"tag="+"getapk"+"&type="+"2"+"&appid="+keyId;
		new RequestThread(this, 85).start();
	}
	/**
	 * 请求并获取当前余额
	 * @return 空字符串
	 */
	public  String getBlance(){
		/**在有绑定名字的情况下发送请求(有用户时) */
		if(name!=null&&!name.equals("")){
			// The balance request goes to RequestThread code 136. This method returns "" in both
			// branches.
			requestUrl=Constacts.BLANCE+URLEncoder.encode(this.name);
			new RequestThread(this, 136).start();
			 return "";
			
		}else{
			return "";
		}
	}
	public String getKey(){
		return key;
	}
	public void setKey(String key){
		this.key=key;
		
	}
	public String getName(){
		return name;
	}
	public void setName(String name){
			this.name=name;
		
	}
	
	/**
	 * 写入或清空用户名文件,绑定后重新请求等待中的权限
	 * @return 空字符串
	 */
	public String setBroadCast(String newName){
		// When unbound, a non-empty name is written and marks the device bound. At most one
		// pending request is replayed, and only if startPending is false and waitingPermission is
		// set. The download for appId takes precedence over the video request for videoAppId.
		if(!bound){
			if(newName!=null&&!newName.equals("")){
				try {
					FileOutputStream fos=new FileOutputStream(nameFile);
					fos.write(newName.getBytes("utf-8"));
					fos.close();
					name=newName;
					bound=true;
					if(!startPending&&appId!=null&&!appId.equals("")&&waitingPermission){
						isDownloadPermissionForUser(appId);
						waitingPermission=false;
					}else if(!startPending&&videoAppId!=null&&!videoAppId.equals("")&&waitingPermission){
						requestApk(videoAppId);
						waitingPermission=false;
					}
					dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if(newName!=null&&newName.equals("")){
			try {
				FileOutputStream fos=new FileOutputStream(nameFile);
				fos.write(newName.getBytes("utf-8"));
				fos.close();
				name=newName;
				bound=false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**
	 * 重新读取绑定文件并启动绑定服务
	 * @return 是否已绑定
	 */
	public boolean setIsBinding(){
		grantStorageAccess();
		if(!bbcidFile.exists()){
			bound=false;
			startPending=true;
		}else{
			try {
				FileInputStream fis=new FileInputStream(bbcidFile.getAbsolutePath());
				byte[] b=new byte[8*1024];
				int count=fis.read(b);
				// An empty file makes count -1, so this throws and key stays unchanged.
				String s=new String(b,0,count,"utf-8");
				fis.close();
				key=s;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(nameFile.exists()){
				try {
					FileInputStream fis=new FileInputStream(nameFile.getAbsolutePath());
					byte[] b=new byte[8*1024];
					int count=fis.read(b);
					if(count>0){
						name=new String(b,0,count,"utf-8");
						bound=true;
					}else{
						bound=false;
					}
					// Setting this to true makes startBindingService start AppService again with
					// the fresh key, whatever the value of bound.
					startPending=true;
					startBindingService(key);
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// With no name file, the device is unbound and the service is not started.
				bound=false;
			}
		}
		return bound;
	}
	
    /**购买确认对话框*/
  public void ifBuy(){
	  // The dialog is kept in a field so that dismissDialog can close it once setBroadCast records
	  // a binding. Both listeners receive this instance.
	  dialog=new AlertDialog.Builder(context)
      .setTitle("是否购买")
      .setMessage("对话框的内容")
      .setIcon(android.R.drawable.ic_dialog_info)
      .setPositiveButton("确定", new PositiveClickListener(this))
      
      .setNegativeButton("取消", new NegativeClickListener(this))
      
      .create();
	  dialog.show();
  }	

	/**
	 * 扣费请求
	 * @param appId 应用标识
	 */
	public void takeOffBlance(String appId,String blanceId){
		// Example: Pay + androidId + "&ucode=" + mac + "&aid=" + appId. blanceId is not sent.
		requestUrl=Constacts.Pay+androidId+"&ucode="+macAddress+"&aid="+appId;
		new RequestThread(this, 119).start();
	}
	public String getString(){
		return "HELLOWORD!!";
	}
	
}
