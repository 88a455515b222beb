/*
 * Fetches film details in the background and adds usable results to the shared FilmInfoCache. The
 * Film is returned to the listener on the UI thread whether or not it was cached.
 */
package com.sellania.comm;

import android.os.AsyncTask;

import com.sellania.pojo.Film;
import com.sellania.request.HttpRequest;
import com.sellania.util.FilmInfoCache;

public class GetFilmInfoTask extends AsyncTask<String, Void, Film>{
	
	private TaskListener listener;
	
	public GetFilmInfoTask(TaskListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected Film doInBackground(String... params) {
		String type = HttpRequest.getInstance().getRequestXml().getType();
		Film filmInfo = HttpRequest.getInstance().getFilmInfo(params[0], params[1], type);
		
		// The result is cached only when etype equals "false", ignoring case, and filmid is
		// non-null. For example, an etype of "FALSE" is cached but "true" is not.
		if(filmInfo!=null && "false".equalsIgnoreCase(filmInfo.getEtype())&& filmInfo.getFilmid()!=null){//有获取信息则添加到内存
			FilmInfoCache.getInstance().addFilmInfoToMemoryCache(filmInfo.getFilmid(), filmInfo);
		}
		return filmInfo;
	}
	
	@Override
	protected void onPostExecute(Film result) {
		listener.onFilmInfoRespond(result);
	}
	
	public interface TaskListener{
		void onFilmInfoRespond(Film film);
	}
	
}
