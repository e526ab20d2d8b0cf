/*
 * Shows the logged-in user's profile from the "login" SharedPreferences and sends each row tap to
 * an edit screen. onCreate calls findviewby first, so every view field is bound and wired for
 * clicks before the preference values are written into it. When "designer" is "0", five
 * designer-only rows are hidden. onClick maps the tapped view's id to one editor activity, starts
 * it and finishes this screen; the back icon only finishes.
 */
package com.example.yiju.wowobao.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.animate.wowobao_designer.R;
import com.example.wowobao.news.AsyncTaskImageLoad;
import com.example.wowobao_designer.BoostActivity;
import com.example.yijun.wowobao.listview.CircleImageView;

import java.util.ArrayList;

public class MeActivity extends FragmentActivity implements View.OnClickListener {
	CircleImageView photo;
	RelativeLayout brief,jinyan,lei,jieshao,rongyu;
	RelativeLayout tou,rl1,rl2,rl3,rl4,rl5,rl6,rl7;
	ImageView fanhui;
	TextView name,truename,phone,sex,qq,weixin,you,empiric,type,introduce_my,introduce_one,honor;
	SharedPreferences pref,sp;
	ArrayList<String>list;
	/**
	 * designer holds the stored designer flag, and sexs holds the gender label chosen in onCreate.
	 */
	String designer,sexs;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meactivity_layout);
		// Must run right after setContentView, since it looks up views in that layout and the code
		// below uses the fields it sets.
		findviewby();
		list=new ArrayList<>();
		pref=getSharedPreferences("login",MODE_PRIVATE);
		designer=pref.getString("designer","");
		// Only an exact "0" hides the jinyan, lei, brief, jieshao and rongyu rows; a missing value
		// ("") leaves them visible.
		if (designer.equals("0")){
			jinyan.setVisibility(View.GONE);
			lei.setVisibility(View.GONE);
			brief.setVisibility(View.GONE);
			jieshao.setVisibility(View.GONE);
			rongyu.setVisibility(View.GONE);
		}
		// Any gender value other than "1", including a missing one, shows the second label.
		if (pref.getString("gender","").equals("1")){
			sexs="男";
		}else {
			sexs="女";
		}
		// An empty or missing avatar uses the bundled default; otherwise the stored value is
		// loaded asynchronously.
		if (pref.getString("avatar", "").equals("")){
			photo.setImageResource(R.mipmap.taotou);
		}else {
			LoadImage(photo,pref.getString("avatar",""));
		}
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent();
				intent.setClass(MeActivity.this,BoostActivity.class);
				// Passes the stored avatar value, which may be empty, to BoostActivity under
				// "img".
				intent.putExtra("img",pref.getString("avatar",""));
				startActivity(intent);
			}
		});
		name.setText(pref.getString("passport",""));
		truename.setText(pref.getString("truename",""));
		phone.setText(pref.getString("mobile",""));
		sex.setText(sexs);
		qq.setText(pref.getString("qq",""));
		weixin.setText(pref.getString("weixin",""));
		// The email default is four spaces rather than empty, so a missing value still sets
		// visible-width text.
		you.setText(pref.getString("email","    "));
		introduce_my.setText(pref.getString("introduce_my",""));
		introduce_one.setText(pref.getString("introduce_one",""));
		empiric.setText(pref.getString("empiric",""));
		// Only "1" selects the first type label; anything else, including a missing value, selects
		// the second.
		if (pref.getString("designer_type","").equals("1")){
			type.setText("软装设计师");
		}else {
			type.setText("室内设计师");
		}

		honor.setText(pref.getString("honor",""));
	}

	@Override
	public void onClick(View view) {
		// Each edit case starts its editor and then finishes this activity, so this instance is
		// not resumed after the edit. Ids without a case, such as tou and rl3, do nothing here.
		switch (view.getId()){
			case R.id.fanhui:
				finish();
				break;
			// Rows set to View.GONE get no clicks, so the brief, jinyan, lei, jieshao and rongyu
			// cases are reached only when designer is not "0".
			case R.id.brief:
				Intent brief=new Intent();
				brief.setClass(this,UpdateIntroduce_one.class);
				startActivity(brief);
				finish();
				break;
			case R.id.rl1:
				Intent name=new Intent();
				name.setClass(this, Updatename.class);
				startActivity(name);
				finish();
				break;
			case R.id.rl2:
				Intent name2=new Intent();
				name2.setClass(this, Updateturename.class);
				startActivity(name2);
				finish();
				break;
			case R.id.jinyan:
				Intent emiprice=new Intent();
				emiprice.setClass(this, UpdateEmpirice.class);
				startActivity(emiprice);
				finish();
				break;
			case R.id.lei:
				Intent intent=new Intent();
				intent.setClass(this, UpdateLei.class);
				startActivity(intent);
				finish();
				break;
			case R.id.rl4:
				Intent sex=new Intent();
				sex.setClass(this, Updatesex.class);
				startActivity(sex);
				finish();
				break;

			case R.id.rl5:
				Intent qq = new Intent();
				qq.setClass(this, UpdateQQ.class);
				startActivity(qq);
				finish();
				break;
			case R.id.rl6:
				Intent wei = new Intent();
				wei.setClass(this, UpdateWei.class);
				startActivity(wei);
				finish();
				break;
			case R.id.rl7:
				Intent email = new Intent();
				email.setClass(this, UpdateEmail.class);
				startActivity(email);
				finish();
				break;
			case R.id.jieshao:
				Intent introduce_my = new Intent();
				introduce_my.setClass(this, UpdateIntroduce_my.class);
				startActivity(introduce_my);
				finish();
				break;
			case R.id.rongyu:
				Intent honor = new Intent();
				honor.setClass(this, UpdateHonor.class);
				startActivity(honor);
				finish();
				break;
		}

	}

	/**
	 * Every id must exist in meactivity_layout, because each view found here gets a listener; this
	 * activity handles all the clicks through its onClick switch.
	 */
	private void findviewby(){
		 photo=(CircleImageView)findViewById(R.id.photo);
		 brief=(RelativeLayout)findViewById(R.id.brief);
			 jinyan=(RelativeLayout)findViewById(R.id.jinyan);
			 lei=(RelativeLayout)findViewById(R.id.lei);
			 jieshao=(RelativeLayout)findViewById(R.id.jieshao);
			 rongyu=(RelativeLayout)findViewById(R.id.rongyu);
		 tou=(RelativeLayout)findViewById(R.id.tou);
		 rl1=(RelativeLayout)findViewById(R.id.rl1);
		 rl2=(RelativeLayout)findViewById(R.id.rl2);
		 rl3=(RelativeLayout)findViewById(R.id.rl3);
		 rl4=(RelativeLayout)findViewById(R.id.rl4);
		 rl5=(RelativeLayout)findViewById(R.id.rl5);
		 rl6=(RelativeLayout)findViewById(R.id.rl6);
		 rl7=(RelativeLayout)findViewById(R.id.rl7);
		 fanhui=(ImageView)findViewById(R.id.fanhui);
		name=(TextView)findViewById(R.id.name);
		truename=(TextView)findViewById(R.id.turename);
		phone=(TextView)findViewById(R.id.phone);
		sex=(TextView)findViewById(R.id.sex);
		qq=(TextView)findViewById(R.id.qq);
		weixin=(TextView)findViewById(R.id.weixin);
		you=(TextView)findViewById(R.id.you);
		empiric=(TextView)findViewById(R.id.empiric);
		type=(TextView)findViewById(R.id.type);
		introduce_my=(TextView)findViewById(R.id.introduce_my);
		introduce_one=(TextView)findViewById(R.id.introduce_one);
		honor=(TextView)findViewById(R.id.honor);
		fanhui.setOnClickListener(this);
		tou.setOnClickListener(this);
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		rl4.setOnClickListener(this);
		rl5.setOnClickListener(this);
		rl6.setOnClickListener(this);
		rl7.setOnClickListener(this);
		brief.setOnClickListener(this);
		jinyan.setOnClickListener(this);
		jieshao.setOnClickListener(this);
		lei.setOnClickListener(this);
		rongyu.setOnClickListener(this);
	}
	/**
	 * Each call creates and runs a new AsyncTaskImageLoad, because an AsyncTask instance can be
	 * executed only once.
	 */
	private void LoadImage(ImageView img,String path){
		AsyncTaskImageLoad async=new AsyncTaskImageLoad(img);
		async.execute(path);
	}
}
