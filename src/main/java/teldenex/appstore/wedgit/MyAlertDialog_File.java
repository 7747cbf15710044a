/*
 * A directory browser dialog that starts at "/" and lists subdirectories plus files ending in
 * ".txt". Clicking a directory descends into it, and back climbs to the parent. Clicking a file
 * posts its path to the caller's Handler. searchFile replaces the shared list field, which
 * ItemAdapter reads on every call, so each search is followed by a new adapter. A highlight image
 * slides from the previously selected row to the newly selected one. Every size is scaled from a
 * 1920x1080 reference using the application's screen width and height.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.R;

import java.io.File;
import java.util.ArrayList;

import com.selmetra.appstore.TeldenexStoreApplication;
import com.selmetra.appstore.bean.FileItem;

public class MyAlertDialog_File extends Dialog{

	private Context context;
	private TextView tv_path;
	private ArrayList<FileItem> list;
	private ListView file_list;
	/**
	 * Current directory, starting at "/". dispatchKeyEvent compares it with rootPath to choose
	 * between climbing one level and the exit hint.
	 */
	private String path="/";
	private String rootPath="/";
	private ImageView imageIndex,rightArrowImage;
	/**
	 * Row that was selected last, used as the start point of the highlight animation; it is null
	 * until the first selection.
	 */
	private View beforeView;
	/**
	 * True means the next back press at the root only shows the hint. Any other key-down sets it
	 * back to true, so two back presses must come in a row to close.
	 */
	private boolean flag = true;
	
	private ItemAdapter itemAdapter;
	/**
	 * Receives what=40 with the chosen file under "path". Only the three-argument constructor sets
	 * it.
	 */
	private Handler myHandler;

	public MyAlertDialog_File(Context context ) {
		super(context);
		this.context=context;

	}

	public MyAlertDialog_File(Context context, int theme,Handler myHandler) {
		super(context, theme);
		this.context=context;
		this.myHandler=myHandler;

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_file);

		((RelativeLayout)findViewById(R.id.dialog_file_bg)).setBackgroundResource(R.drawable.file_dialog_bg);


		rightArrowImage=((ImageView)findViewById(R.id.dialog_file_right_image));
		tv_path = (TextView) super.findViewById(R.id.path);
		file_list = (ListView) super.findViewById(R.id.file_list);


		RelativeLayout.LayoutParams imagePa=(RelativeLayout.LayoutParams)rightArrowImage.getLayoutParams();
		// Each size is the reference value times screen size over 1920 or 1080, truncated. For
		// example, on a 1280-wide screen the left margin is 1280/1920*80 = 53.3, which becomes 53.
		imagePa.leftMargin=(int)((TeldenexStoreApplication.screenWidth/1920f)*80);
		imagePa.rightMargin=(int)((TeldenexStoreApplication.screenWidth/1920f)*30);
		imagePa.topMargin=(int)((TeldenexStoreApplication.screenHeight/1080f)*50);
		imagePa.height=(int)((TeldenexStoreApplication.screenHeight/1080f)*29);
		imagePa.width=(int)((TeldenexStoreApplication.screenWidth/1920f)*18);
		rightArrowImage.setLayoutParams(imagePa);


		imageIndex=((ImageView)findViewById(R.id.dialog_file_image_index));
		tv_path.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TeldenexStoreApplication.scale*30);

		RelativeLayout.LayoutParams pathPa=(RelativeLayout.LayoutParams)tv_path.getLayoutParams();
		pathPa.topMargin=(int)((TeldenexStoreApplication.screenHeight/1080f)*25);
		tv_path.setLayoutParams(pathPa);


		RelativeLayout.LayoutParams listPa=(RelativeLayout.LayoutParams)file_list.getLayoutParams();
		listPa.height=(int)((TeldenexStoreApplication.screenHeight/1080f)*900);
		listPa.width=(int)((TeldenexStoreApplication.screenWidth/1920f)*1500);
		listPa.topMargin=(int)((TeldenexStoreApplication.screenHeight/1080f)*140);
		file_list.setLayoutParams(listPa);


		tv_path.setText(rootPath);
		// The list must be filled before the adapter is attached, because getCount reads
		// list.size().
		initData();
		itemAdapter = new ItemAdapter();
		file_list.setAdapter(itemAdapter);
		file_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// path is set before the directory check, so clicking a file also moves path to
				// that file. The next back press then lists the file's parent directory.
				path = list.get(position).path;
				if(new File(path).isDirectory()){
					tv_path.setText(path);
					searchFile(path);
					// searchFile has replaced the list object, and a fresh adapter makes the
					// ListView query the new contents.
					file_list.setAdapter(new ItemAdapter());	
				}else{
					// hand the chosen file's path to the caller
					Bundle b = new Bundle();
					b.putString("path", list.get(position).path.toString());
					Message message = new Message();
					message.setData(b);
					// what=40 is the code the handler sees for this message; the path travels in
					// the Bundle.
					message.what=40;
					myHandler.sendMessage(message);

				}				


			}
		});
		
		file_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){


			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// On the first selection, the highlight takes the row's size, and the move below
				// starts and ends on the same row.
				if(beforeView==null){
					beforeView=view;
					RelativeLayout.LayoutParams pp=(RelativeLayout.LayoutParams) imageIndex.getLayoutParams();
					pp.width=view.getWidth();
					pp.height=view.getHeight();
					imageIndex.setLayoutParams(pp);
				}
				setImageIndexMove(beforeView.getX(),view.getX(),beforeView.getY(),view.getY());
				beforeView=view;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});


	}

	public void setImageIndexMove(float fx,float tx,float fy,float ty ){
		// Row coordinates are relative to the list, so the list's own X and Y are added.
		// setFillAfter keeps the highlight on the new row after the animation ends.
		TranslateAnimation ta=new TranslateAnimation(file_list.getX()+fx,file_list.getX()+tx,file_list.getY()+fy,file_list.getY()+ty);
		AnimationSet sa=new AnimationSet(true);
		sa.setInterpolator(new AccelerateDecelerateInterpolator());
		sa.addAnimation(ta);
		sa.setFillAfter(true);
		imageIndex.startAnimation(sa);

	}

	public void initData() {
		// The local variable hides the field, so the listing always starts at "/" whatever the
		// field holds.
		String path="/";
		searchFile(path);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
				if(path.equals(rootPath)){
					// at the root the first back press only shows a hint, the next one closes the dialog
					if(flag){
						flag = false;
						LinearLayout layout = new LinearLayout(getContext());

						TextView text = new TextView(getContext());    	    	
						text.setText(getContext().getString(R.string.again_exit));//设置该自定义Toast的文字。    	 	    	    

						text.setBackgroundResource(R.drawable.toast_bg);//设置该自定义Toast的背景。    	 	    	    

						text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TeldenexStoreApplication.scale*23);    	   	
						text.setGravity(Gravity.CENTER);    	  	
						LinearLayout.LayoutParams pa=new LinearLayout.LayoutParams((int)((TeldenexStoreApplication.screenWidth/1920f)*540), (int)((TeldenexStoreApplication.screenHeight/1080f)*65));    	    	
						layout.addView(text,pa);    	    	    	    	    	    	      	   
						Toast toast=new Toast(getContext()); //创建自定义Toast    	 		    
						toast.setDuration(Toast.LENGTH_SHORT ); //设置Toast显示的时间    	    	
						toast.setGravity(Gravity.BOTTOM,0, (int)((TeldenexStoreApplication.screenHeight/1080f)*50));    	       	
						toast.setView(layout);    	    	    
						toast.show();//显示自定义的Toast
						return true;

					}else{
						// A second back press in a row goes to Dialog's own handling, which closes
						// the dialog.
						return super.dispatchKeyEvent(event);
					}

				}else{
					// For example, "/sdcard/docs" becomes "/sdcard", and "/sdcard" becomes "/".
					// Once path equals rootPath, the next back press goes to the hint branch.
					path = new File(path).getParent();
					tv_path.setText(path);
					searchFile(path);
					file_list.setAdapter(new ItemAdapter());
					return true;
				}
			}
			// Any key-down other than back re-arms the hint.
			flag=true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Builds a new list in the order listFiles returns, with no sorting. Directories get type 1,
	 * ".txt" files get type 0, and everything else is skipped. When listFiles returns null, as for
	 * an unreadable path, the list stays empty.
	 */
	public void searchFile(String path) {
		list = new ArrayList<FileItem>();
		File[] files = new File(path).listFiles();
		if(files!=null){
			for (File f : files) {
				FileItem item =new FileItem();
				if(f.isDirectory()){
					item.name = f.getName();
					item.path = f.getPath();
					item.type=1;
					list.add(item);
				}else if (f.getName().endsWith(".txt")) {
					item.name = f.getName();
					item.path = f.getPath();
					item.type=0;
					list.add(item);
				}	
			}
		}

	}




	/**
	 * Reads the enclosing dialog's list field directly, so it always shows whatever the latest
	 * searchFile produced.
	 */
	public class ItemAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FileItem item = list.get(position);

			if (null == convertView) {
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.listview_file_item, null);

			}

			ImageView icon = (ImageView) convertView.findViewById(R.id.file_icon);
			TextView name = (TextView) convertView.findViewById(R.id.file_name);
			// An arrow image that is shown only for directories (type 1).
			ImageView path = (ImageView) convertView.findViewById(R.id.file_path);
			name.setText(item.name);
			name.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TeldenexStoreApplication.scale*25);

			RelativeLayout.LayoutParams iconPa=(RelativeLayout.LayoutParams)icon.getLayoutParams();
			iconPa.width=(int)((TeldenexStoreApplication.screenWidth/1920f)*135);
			iconPa.height=(int)((TeldenexStoreApplication.screenHeight/1080f)*97);
			iconPa.leftMargin=(int)((TeldenexStoreApplication.screenWidth/1920f)*50);
			icon.setLayoutParams(iconPa);


			RelativeLayout.LayoutParams namePa=(RelativeLayout.LayoutParams)name.getLayoutParams();
			namePa.width=(int)((TeldenexStoreApplication.screenWidth/1920f)*1250);
			namePa.height=(int)((TeldenexStoreApplication.screenHeight/1080f)*97);
			namePa.leftMargin=(int)((TeldenexStoreApplication.screenWidth/1920f)*50);
			name.setLayoutParams(namePa);


			RelativeLayout.LayoutParams pathPa=(RelativeLayout.LayoutParams)path.getLayoutParams();
			pathPa.width=(int)((TeldenexStoreApplication.screenWidth/1920f)*21);
			pathPa.height=(int)((TeldenexStoreApplication.screenHeight/1080f)*34);
			pathPa.rightMargin=(int)((TeldenexStoreApplication.screenWidth/1920f)*60);
			path.setLayoutParams(pathPa);


			// The type chooses the icon and the arrow's visibility. A recycled row gets both set
			// again, so a file row never keeps a folder's arrow.
			switch (item.type) {
				case 0:
					icon.setImageResource(R.drawable.file);
					path.setVisibility(View.GONE);          
					break;
				case 1:
					icon.setImageResource(R.drawable.floder);
					path.setVisibility(View.VISIBLE);	
					break;
				default:
					break;
			}

			// Each row is fixed at 1500x180 reference pixels, the same width as the list.
			AbsListView.LayoutParams pa=new AbsListView.LayoutParams((int)((TeldenexStoreApplication.screenWidth/1920f)*1500), (int)((TeldenexStoreApplication.screenHeight/1080f)*180));
			convertView.setLayoutParams(pa);
			return convertView;

		}

	}

}
