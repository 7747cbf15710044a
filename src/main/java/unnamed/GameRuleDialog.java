/*
 * Shows the game rules as a themed dialog: onCreate inflates the rules layout and puts a
 * background drawable on its root LinearLayout, with no listeners or data of its own.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.selmetra.appstore.R;

/**
 * 游戏规则对话框
 */
public class GameRuleDialog extends Dialog{
	/**所在的activity*/
	private Context context;
	
	/**
	 * @param context	所在的activity 
	 * @param theme	主题
	 */
	public GameRuleDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_game_guize);
		
		LinearLayout lay = (LinearLayout) findViewById(R.id.dialog_game_guize_lay);
		lay.setBackgroundResource(R.drawable.choujiang_guize_bg);
	}
	
}
