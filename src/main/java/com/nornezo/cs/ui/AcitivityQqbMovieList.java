/*
 * Shows an endlessly scrolling gallery of films fetched from the URI passed in the intent, with a
 * clock, a VIP/phone status area and a position tip. doCreate reads the URI, binds the views and
 * calls loadFilms, which starts the clock tick and requests up to 200 films. On success the films
 * are appended to `films`, and setupGallery installs an adapter that maps every gallery position
 * back to a film with modulo movieCount. A click on the VIP text leads to login if needed and then
 * to the monthly package payment, whose result refreshes the VIP text. The handler carries both
 * timed jobs: message 0 redraws the time each minute and message 1 hides the tip.
 */
package com.nornezo.cs.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.model.FilmSpecialModel;
import com.nornezo.cs.protocol.FilmSpecialProtocol;
import com.nornezo.cs.utils.BitmapUtils;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.webView.comp.pay.DialogPay;
import com.nornezo.cs.webView.comp.userlogin.DialogLogin;
import com.nornezo.cs.webView.compfactory.WasuCompFactory;
import com.nornezo.cs.widget.RotateGallery;
import com.nornezo.cs.widget.videoview.WasuPlayerViewPayUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import us.feras.ecogallery.EcoGalleryAdapterView;

/**
 * 专区视频列表
 */
public class AcitivityQqbMovieList extends ActivityBase 
	implements 
	View.OnClickListener
{

	private TextView vipText;
	private RotateGallery gallery;
	private TextView countText, timeText;
	private View leftArrow, rightArrow;
	private TextView tipsText;

	private List<FilmSpecialModel> films = new ArrayList<FilmSpecialModel>();
	private String dataUri = null;
	
	/**
	 * Message 0 reposts itself every 60000 ms, so one send keeps the clock running until onDestroy
	 * clears the queue. Message 1 is the delayed hide for the position tip, posted from item focus
	 * changes.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 0:	// update system time
				setTimeText();
				handler.sendEmptyMessageDelayed(0, 60000);
				break;
			case 1:
				tipsText.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	/**
	 * Kept so onDestroy can recycle the decoded background.
	 */
	Bitmap bgBitmap = null;
	@Override
	protected void setDefaultBg(Drawable drawable) {
		bgBitmap = BitmapUtils.readBitMapByDecodeStream(this, R.drawable.qqb_detail_bg);
		getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), bgBitmap));
	}
	
	@Override
	protected void doCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_qqb);
		
		dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
		
		bindViews();

		loadFilms();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Done on every resume, so login or VIP changes made while another screen was in front are
		// shown on return.
		refreshVipState();
	}
	
	 // update time
    private SimpleDateFormat timeFormat;
	public void setTimeText(){
		// Created on first use; "HH:mm" gives 24-hour time such as 09:05.
		if(null == timeFormat) timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
		if(timeText != null) timeText.setText(timeFormat.format(new Date()));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(handler!=null){
			// Clearing all messages stops the self-reposting clock message and any pending tip
			// hide from running after the activity is gone.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		BitmapUtils.recycleBitmap(bgBitmap);
		bgBitmap = null;
	}
	
	private void bindViews() {
		vipText = (TextView) findViewById(R.id.tv_vip);
		vipText.setOnClickListener(this);
		countText = (TextView) findViewById(R.id.tv_count);
		
		timeText = (TextView) findViewById(R.id.tv_time);
		 
		leftArrow = findViewById(R.id.v_arrow_left);
		rightArrow = findViewById(R.id.v_arrow_right);
		tipsText = (TextView) findViewById(R.id.tv_tips);
		
		gallery = (RotateGallery) findViewById(R.id.gallery);
		gallery.setOnItemClickListener(new EcoGalleryAdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(EcoGalleryAdapterView<?> parent, View view,
					int position, long id) {
				// Gallery positions run far past the list, so they are reduced modulo movieCount;
				// for example, position 1073741822 with 5 films opens film 2.
				IntentMap.startIntent(AcitivityQqbMovieList.this, null, null, 
						films.get(position % movieCount).getJsonUrl(), AcitivityQqbDetail.class);
			}
		});
	}

	private void refreshVipState() {
		// A state of 1 shows the VIP text and no phone number. Any other value shows the phone
		// number from AuthSDK, with 3 also getting the VIP text and every other value the renewal
		// offer.
		int accState = UserUtils.checkLoginAndVipState();
		
		if(accState == 1)
		{
			vipText.setText("VIP随心看");
			countText.setText("");
		}
		else
		{
			countText.setText(AuthSDK.getInstance().getValue("phone"));
			if(accState == 3)
			{
				vipText.setText("VIP随心看");
			}
			else
			{
				vipText.setText("续订有优惠");
			}
		}
	}
	
	private void loadFilms() {
		handler.sendEmptyMessage(0);
		
		String requestUri;
		// A missing or blank URI ends the activity. Otherwise paging parameters are appended with
		// "&", so the URI is expected to carry a query string already.
		if(null !=dataUri&&!StringUtils.isBlank(dataUri)){
			requestUri = dataUri.trim()+"&page=1&psize=200";
		}else{
			finish();
			return;
		}
		
		showLoading();
		FilmSpecialProtocol.fetch(requestUri,new FilmSpecialProtocol.FilmSpecialFetchCallback(){
			@Override
			public void onResult(boolean success, FilmSpecialProtocol data) {
				hideLoading();
                if(success){
                	List<FilmSpecialModel> list = data.getFilmSpecialList();
					// A null list still reaches setupGallery, which returns early when there are
					// no films.
					if (null != list) {
						films.addAll(list);
					}
					setupGallery();
				} else {
					// A failure that still carries data offers retry code 1, which reTry handles.
					// A failure with no data shows an exit dialog.
					if(data != null){
						showDataFetchError("数据获取失败", 1);
					} else {
						showErrorExitDlg(getResources().getString(R.string.error_unknown));
					}
				}
			}
		});
	}
	
	@Override
	public void reTry(int retryCode) {
		// Only code 1, posted by a failed film fetch, reloads.
		if(1 == retryCode) loadFilms();
	}

	/**
	 * Shared by the adapter, the click listener and the tip. With zero films no adapter is set, so
	 * no modulo ever runs with a zero divisor.
	 */
	private int movieCount;
	private void setupGallery() {
		MovieGalleryAdapter adapter = new MovieGalleryAdapter(films);
		movieCount = films.size();
		if (movieCount == 0) return;
		gallery.setAdapter(adapter);
		// Starting near the middle of the range lets the user scroll either way for a very long
		// time. Subtracting the remainder lands on a multiple of movieCount, so film 0 shows
		// first; with 5 films, 1073741823 % 5 = 3 and the selection becomes 1073741820.
		int selection = Integer.MAX_VALUE / 2;
		int offset = selection % movieCount;
		selection -= offset;
		gallery.setSelection(selection);
		gallery.requestFocus();
		
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
	}
	
	private DialogPay payDialog;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
	
		default:
			// A user who is not logged in sees the login dialog first. Only a successful login
			// reports the LOGON behaviour and continues to the purchase. The pay dialog is created
			// once and then reused on both paths.
			if(!UserUtils.isUserLogin()) {
				WasuPlayerViewPayUtil.getInstance().ShowLoginUI(this, 
						BuilderTypeManager.getInstance().getLoginUrl(),
						new DialogLogin.LoginStatusListener() {
				
							@Override
							public void onLogStatus(boolean status) {
								if(status) {
									UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
									if(payDialog == null) {
										WasuCompFactory factory = new WasuCompFactory();
										payDialog = factory.createUniPay(AcitivityQqbMovieList.this, BuilderTypeManager.getInstance().getPayTypeUrl());
									}
									WasuPlayerViewPayUtil.getInstance().BookWasuMonthPackage(payDialog, payStatusListener);
								}
							}
						});
			} else {	
				if(payDialog == null) {
					WasuCompFactory factory = new WasuCompFactory();
					payDialog = factory.createUniPay(AcitivityQqbMovieList.this, BuilderTypeManager.getInstance().getPayTypeUrl());
				}
				
				WasuPlayerViewPayUtil.getInstance().BookWasuMonthPackage(payDialog, payStatusListener);
			}
			break;
		}
	}
	
	/**
	 * Every payment result refreshes the VIP text; a nonzero payState also shows a failure toast.
	 */
	private DialogPay.PayStatusListener payStatusListener = new DialogPay.PayStatusListener(){

		@Override
		public void onPay(int payState, int payWay) {
			refreshVipState();
			if (payState != 0) {
				Toast.makeText(AcitivityQqbMovieList.this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	
	/**
	 * getItem and getItemId return the raw position, not a film.
	 */
	private class MovieGalleryAdapter extends BaseAdapter {

		private List<FilmSpecialModel> films;
		
		public MovieGalleryAdapter(List<FilmSpecialModel> films) {
			this.films = films;
		}
		
		@Override
		public int getCount() {
			// Reporting Integer.MAX_VALUE items makes the gallery practically endless; the real
			// film comes from position % movieCount.
			return Integer.MAX_VALUE;
		}

		@Override
		public java.lang.Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int index = position % movieCount;
			View view;
			if (convertView == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qqb, parent, false);
			} else {
				view = convertView;
			}
			
			// Set again on each bind, so a recycled view reports the index of its latest position.
			// On focus it shows index+1 of the total, such as "3/5" for index 2. It removes any
			// earlier hide first, so the 5-second timer restarts.
			view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	            @Override
	            public void onFocusChange(View v, boolean hasFocus) {
	            	if (hasFocus) {
	            		handler.removeMessages(1);
	            		tipsText.setVisibility(View.VISIBLE);
	            		tipsText.setText((index % movieCount + 1) + "/" + movieCount);
	            		handler.sendEmptyMessageDelayed(1, 5000);
	            	} else {
	            		tipsText.setVisibility(View.GONE);
	            	}
	            }
	        });

			ImageView imageView = (ImageView) view.findViewById(R.id.iv);
			// The tag holds the film index, not the gallery position.
			view.setTag(index);
			FrescoImageFetcherModule.getInstance().attachImage(films.get(index).getPicUrl(), imageView);
			return view;
		}

	}
	

}
