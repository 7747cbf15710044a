/*
 * Shows a one-row grid of tool shortcuts in a dialog and sends the chosen entry to a cleanup
 * dialog or an activity. onCreate sizes the layout through MeasureUtil, fills the grid from
 * AdapterTools, and wires selection, focus and click handling back into this class. Selecting a
 * cell or focusing the grid moves one shared highlight image, and onItemClick maps the grid
 * position to an action while logging a MobclickAgent event.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selmetra.appstore.R;
import com.umeng.analytics.MobclickAgent;
import com.obdevo.tv.view.StartupActivity;

import teldenex.appstore.DownloadManagerActivity;
import teldenex.appstore.RemoteInstallActivity;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.RobustImageView;

public class MyAlertDialog_Tools extends Dialog implements  
	View.OnFocusChangeListener, AdapterView.OnItemClickListener{
	
	private LinearLayout toolLinear;
	private GridView gridView;
	private ImageView hoverImage;
	private AdapterTools adapterTools;
	
	/**
	 * Labels and icons are parallel arrays: index i gives the text and drawable for grid position
	 * i, and the same index picks the case in onItemClick, so adding an entry means growing both
	 * arrays and the switch together.
	 */
	private String[] tools_words=new String[]{"一键清理","下载管理","文件管理","远程安装"};
	private int[]  img_tools=new int[]{R.drawable.tool_clean_img,R.drawable.tool_down_img,
			R.drawable.tool_file_img,R.drawable.tool_push_img};	
	
	/**
	 * Kept so cells can be inflated, activities started and events logged after construction.
	 */
	private Context context=null;
	public MyAlertDialog_Tools(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	
	public MyAlertDialog_Tools(Context context) {
	this(context, R.style.dialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tools);
		
		toolLinear=(LinearLayout)findViewById(R.id.rel_dialog_tools);
		LinearLayout.LayoutParams toolLinearPa=(android.widget.LinearLayout.LayoutParams)toolLinear.getLayoutParams();
		toolLinearPa.width=LinearLayout.LayoutParams.MATCH_PARENT;
		toolLinearPa.height=(int)MeasureUtil.getHeightSize(240);
		toolLinear.setLayoutParams(toolLinearPa);
		
		gridView=(GridView) findViewById(R.id.grid_tools);
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)gridView.getLayoutParams();
		// One column per entry at 200 scaled units each, so four entries make an 800-unit-wide
		// single row.
		params.width=(int)MeasureUtil.getWidthSize(200)*tools_words.length;
		params.height=(int)MeasureUtil.getHeightSize(240);
		gridView.setLayoutParams(params);
		gridView.setNumColumns(tools_words.length);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(view!=null){
					// Places the highlight 825 scaled units left of the cell's x; equal start and
					// end points make the animation a jump, and setFillAfter keeps the image at
					// that spot after it ends.
					float px=view.getX()-(int)MeasureUtil.getWidthSize(825);
					float py=view.getY();
					TranslateAnimation ani=new TranslateAnimation(px,px,py,py);
					ani.setFillAfter(true);
					hoverImage.startAnimation(ani);
				}
								
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		gridView.setOnFocusChangeListener(this);
		
		// Each cell is 170 by 200 scaled units, a little smaller than its 200-wide column and the
		// 240-high grid.
		adapterTools=new AdapterTools(
				(int)MeasureUtil.getWidthSize(170),
				(int)MeasureUtil.getHeightSize(200));
		gridView.setAdapter(adapterTools);
		gridView.setOnItemClickListener(this);
		
		hoverImage=(ImageView)findViewById(R.id.dialog_tools_hover);
		LinearLayout.LayoutParams hoverImagePa=(LinearLayout.LayoutParams)hoverImage.getLayoutParams();
		hoverImagePa.width=(int)MeasureUtil.getWidthSize(218);
		hoverImagePa.height=(int)MeasureUtil.getHeightSize(238);
		hoverImage.setLayoutParams(hoverImagePa);
		hoverImage.setBackgroundResource(R.drawable.local_icon_hover);
		hoverImage.setVisibility(View.VISIBLE);
	}
	
	public class AdapterTools extends BaseAdapter{

		private int height,width;
		
		public AdapterTools(int w,int h){
			this.height=h;
			this.width=w;
		}
		@Override
		public int getCount() {
			return tools_words.length;
		}

		@Override
		public Object getItem(int position) {
			return tools_words[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Recycling keys on the view id, which is set to the position the view last showed; a
			// recycled view whose id already matches is returned without rebinding, otherwise it
			// is rebound to the new position.
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.grid_tools_item,null);
				convertView.setId(position);
			}else{
				if(convertView.getId()==position){
					return convertView;					
				}
				convertView.setId(position);
			}
			

			RobustImageView imageView=(RobustImageView)convertView.findViewById(R.id.image_tools);
			LinearLayout.LayoutParams imageViewPa=(LinearLayout.LayoutParams)imageView.getLayoutParams();
			imageViewPa.width=(int)MeasureUtil.getWidthSize(81);
			imageViewPa.height=(int)MeasureUtil.getHeightSize(81);
			imageView.setLayoutParams(imageViewPa);
			imageView.setBackgroundResource(img_tools[position]);
			

			LoadTextView textView=(LoadTextView)convertView.findViewById(R.id.text_tools);
			LinearLayout.LayoutParams textViewPa=(LinearLayout.LayoutParams)textView.getLayoutParams();
			textViewPa.topMargin=(int)MeasureUtil.getHeightSize(19);
			textView.setLayoutParams(textViewPa);			
			textView.setText(tools_words[position]);
			textView.setTextSize(20f);

			// Applies the cell size given to the constructor; inflating with a null parent leaves
			// the view without grid layout parameters until here.
			AbsListView.LayoutParams pa=new AbsListView.LayoutParams(width, height);
			convertView.setLayoutParams(pa);
			
			return convertView;
		}
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// In this class only the grid registers this listener, so v is the grid and the highlight
		// uses the grid's x with the same 825-unit offset as item selection.
		if(v!=null&&hasFocus){
			float px=v.getX()-(int)MeasureUtil.getWidthSize(825);
			float py=v.getY();
			TranslateAnimation ani=new TranslateAnimation(px,px,py,py);
			ani.setFillAfter(true);
			hoverImage.startAnimation(ani);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow the array order: 0 opens the cleanup dialog, and 1 to 3 start
		// activities from the stored context while this dialog stays open.
		switch(position){
		case 0://一键清理
		{
			// This dialog closes before the cleanup dialog opens, so only one of them is on
			// screen.
			dismiss();
			MobclickAgent.onEvent(context, "5_Tools", "一键清理");
			MyAlertDialog_Clean cleanDlg=new MyAlertDialog_Clean(context,R.style.dialog);
			cleanDlg.show();
			// The window size is set after show(), replacing the theme's size with 900 by 600
			// scaled units.
			WindowManager.LayoutParams lp2=cleanDlg.getWindow().getAttributes();
			lp2.width=(int)MeasureUtil.getWidthSize(900);
			lp2.height=(int)MeasureUtil.getHeightSize(600);
			cleanDlg.getWindow().setAttributes(lp2);
		}
		break;

		case 1://下载管理
		{
			MobclickAgent.onEvent(context, "5_Function", "下载管理");
			Intent intent=new Intent(context,DownloadManagerActivity.class);
			context.startActivity(intent);
		}
		break;

		case 2://文件管理
		{
			MobclickAgent.onEvent(context, "5_Tools", "文件管理器");
			Intent intent=new Intent(context,StartupActivity.class);
			context.startActivity(intent);
		}
		break;

		case 3://远程安装
			MobclickAgent.onEvent(context, "5_Tools", "远程安装");
			Intent intent=new Intent(context,RemoteInstallActivity.class);
			context.startActivity(intent);
			break;
		}
	}
}
