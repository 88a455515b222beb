/*
 * Keeps per-ad display records and an install id in one process-wide instance, and init must run
 * first. init captures the context and the default SharedPreferences. For app keys with a specific
 * nine-character prefix, it also loads the install id from preferences, falling back to a file or
 * a freshly generated id. Ad records live in an in-memory list that can be written to a text file
 * and rebuilt from it; in that file, records are joined by '_' and each record's eight fields by
 * ':'.
 */
package com.nornezo.ad.vast.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nornezo.ad.vast.util.FileUtil;
import com.nornezo.ad.vast.util.NormalADLogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 广告数据记录管理
 * 
 *
 */
public class VastDatabaseHelp {
	private List<OAdInfo> items = new ArrayList<OAdInfo>();
	private SharedPreferences mDefaultPreferences;
	private static volatile VastDatabaseHelp g_Instance;
	private boolean isinit = false;
	private Context mcontext;
	private final String CHECK_DATE = "check_data";
	
	private final String INSTALL_DATE = "install_data";
	
	private String current_date;
	private String install_id;  //安装id
	private  String fileName = "adUrVast.data";
	private  String fileNameIntall = "install.data";

	public VastDatabaseHelp() {
	}

	/**
	 * Double-checked locking on a volatile field creates the instance once, even under concurrent
	 * first calls.
	 */
	public static VastDatabaseHelp getInstance() {
		if (g_Instance == null) {
			synchronized (VastDatabaseHelp.class) {
				if (g_Instance == null) {
					g_Instance = new VastDatabaseHelp();
				}
			}
		}
		return g_Instance;
	}

	/**
	 * Only the first call has effect; later calls with another context or app_key return at once.
	 * For other keys install_id stays null.
	 */
	public void init(Context context,String app_key) {
		if (isinit) {
			return;
		}
		mcontext=context;
		initDefaultSharedPreferences(context);
		isinit = true;
		//该app_key使用安装id作为展示控制关键场，所以使用安装id
		if(app_key!=null&&app_key.length()>=9
				&&"030172003".equalsIgnoreCase(app_key.substring(0, 9))){
			
			install_id=mDefaultPreferences.getString(INSTALL_DATE, null);
			if(install_id==null){
				//从文件中获取
				getInstallIdFromFile();
			}
		}
	}
	
	private void add(OAdInfo item) {
		synchronized(items) {
			items.add(item);
			NormalADLogUtil.d("dbtest","成功添加ad id=" + item.getAdId());
		}
	}

	private SharedPreferences initDefaultSharedPreferences(Context context) {
		if (mDefaultPreferences == null) {
			mDefaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return mDefaultPreferences;
	}

	private void saveCheckDate(String value) {
	}

	/**
	 * Drops every record whose expiry, parsed as a long, is at or before newDatetime: with
	 * newDatetime "1000", a record expiring at "1000" is removed and one at "1001" is kept.
	 * Records with no expiry are kept. Matches are gathered first and removed in a second pass,
	 * because removing inside the for-each would throw ConcurrentModificationException.
	 */
	private void checkRecodValidNess(String newDatetime) {
		long date = Long.parseLong(newDatetime);
		List<OAdInfo> recordweishu = new ArrayList<OAdInfo>();
		for (OAdInfo item : items) {
			if (item.getExpireDate() == null) {
				continue;
			}
			long endTimeMillis = Long.parseLong(item.getExpireDate());
			if (date >= endTimeMillis) {
				recordweishu.add(item);
			}
		}
		int count = recordweishu.size();
		for (int i = 0; i < count; i++) {
			items.remove(recordweishu.get(i));
		}
	}

	/**
	 * Records with a null ad id are skipped, and '_' goes only between written records, so the
	 * first has no leading separator.
	 */
	private void writeAllAd2File() {
		StringBuilder builder = new StringBuilder("");
		int j = 0;
		for(OAdInfo adInfo : items){
			if(adInfo.getAdId() != null){
				if(j == 0){
					builder.append(adInfo.getAllContent());
				}else{
					builder.append("_").append(adInfo.getAllContent());
				}
				j++;
			}
			
		}
		NormalADLogUtil.d("dbtest","writeAllAd2File build.toString()=" + builder.toString());
		File file = new File(FileUtil.getFilesDir(mcontext).getPath(), fileName);
		try {
			if(!file.exists()){
				file.createNewFile();
			}
			FileUtil.writeFile(file.getAbsolutePath(),builder.toString(),false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	private void getAllAdInfoFromFile(){
		File file = FileUtil.getFilesDir(mcontext);
		String path = null;
		if (file != null) {
			path = file.getPath() ;
		}
		File uVastADInfoFile = new File(path, fileName);
		StringBuilder s = FileUtil.readFile(uVastADInfoFile.getPath());
		if(s == null){
			return;
		}
		NormalADLogUtil.d("dbtest","getAllAdInfoFromFile build.toString()=" + s.toString());
		String[] ads = s.toString().split("_");
		List<String> adInfoList = new ArrayList<String>();
		for(int i=0;i<ads.length;i++){
			
			if(ads[i]!=null){
				String adinfo = new String();
				adInfoList.add(ads[i]);
			}
		}
		if(adInfoList.size() > 0){
			for(String adinfo : adInfoList){
				// A record with other than eight fields is skipped, and a non-numeric count field
				// throws NumberFormatException out of this method. Field order is id, period
				// request count, period view count, period start date, total request count, total
				// view count, expiry date, period count.
				String[] res = adinfo.split(":");
				NormalADLogUtil.d("dbtest","getAllAdInfoFromFile length=" + res.length);
				NormalADLogUtil.d("dbtest","adinfo=" + adinfo);
				if(res.length == 8){
					OAdInfo adInfo = new OAdInfo();
					adInfo.setAdId(res[0]);
					adInfo.setPeriodReqCount(Integer.parseInt(res[1]));
					adInfo.setPeriodViewCount(Integer.parseInt(res[2]));
					adInfo.setPeriodStartDate(res[3]);
					adInfo.setTotalReqCount(Integer.parseInt(res[4]));
					adInfo.setTotalViewCount(Integer.parseInt(res[5]));
					adInfo.setExpireDate(res[6]);
					adInfo.setPeridCount(Integer.parseInt(res[7]));
					add(adInfo);
				}
			}
		}
	}
	
	/**
	 * 获取安装id
	 */
	private void getInstallIdFromFile(){
		File file = FileUtil.getFilesDir(mcontext);
		String path = null;
		if (file != null) {
			path = file.getPath() ;
		}
		File uVastADInfoFile = new File(path, fileNameIntall);
		// With no file, a new 32-character id (a random UUID without its four hyphens) is
		// generated and saved to both the file and preferences.
		if(!uVastADInfoFile.isFile()){
			//生产新的
			install_id = UUID.randomUUID().toString().replace("-", "");
			saveInstallData2File(install_id);
			return;
		}
		StringBuilder s = FileUtil.readFile(uVastADInfoFile.getPath());
		
		// If the file exists but cannot be read, a new id is generated for this run only and is
		// not saved.
		if(s == null){
			install_id = UUID.randomUUID().toString().replace("-", "");
			return;
		}
		// A readable file's content becomes the id and is copied into preferences, so later inits
		// find it there and skip the file.
		install_id =s.toString(); 
		
		SharedPreferences.Editor edit = mDefaultPreferences.edit().putString(INSTALL_DATE, install_id);
		edit.commit();
	}
	
	/**
	 * 保存安装id
	 */
	private void saveInstallData2File(String id){
		File file = new File(FileUtil.getFilesDir(mcontext).getPath(), fileNameIntall);
		try {
			if(!file.exists()){
				file.createNewFile();
			}
			FileUtil.writeFile(file.getAbsolutePath(),id,false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		SharedPreferences.Editor edit = mDefaultPreferences.edit().putString(INSTALL_DATE, id);
		edit.commit();
		
		install_id=id;
	}
	
	public String getINSTALL_DATE(){
		return install_id;
	}
}
