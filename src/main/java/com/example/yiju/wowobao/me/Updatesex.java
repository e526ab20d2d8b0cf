/*
 * Turns the UpdateEmpirice screen into a two-button choice on the update_choice layout. Each
 * button writes its value, "1" or "0", into update and highlights itself while dimming the other.
 * The value saved under key preselects one button.
 */
package com.example.yiju.wowobao.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.animate.wowobao_designer.R;

/**
 * 修改性别："1"为男；二选一后保存
 */
public class Updatesex extends UpdateEmpirice {
	/**
	 * Subclasses such as UpdateLei replace these labels in their own initializer, which runs after
	 * this class's initializer and before onCreate.
	 */
	String yes = "男", no = "女";
	{
		key = "gender";
		title = "性别";
		layout = R.layout.update_choice;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView btnYes = (TextView) findViewById(R.id.btn_yes);
		TextView btnNo = (TextView) findViewById(R.id.btn_no);
		choice(btnYes, btnNo, yes, "1");
		choice(btnNo, btnYes, no, "0");
		String current = getSharedPreferences("login", MODE_PRIVATE).getString(key, "");
		(current.equals("1") ? btnYes : btnNo).performClick();
	}

	private void choice(final TextView chosen, final TextView other, String label, final String value) {
		chosen.setText(label);
		chosen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				update.setText(value);
				chosen.setTextColor(getResources().getColor(R.color.title));
				other.setTextColor(getResources().getColor(R.color.text));
			}
		});
	}
}
