package com.nornezo.cs.ui.Fragment;

import android.os.Message;

import basic.db.model.DBProgramFavorite;

import com.nornezo.cs.module.FavAndHisModule;

import java.util.List;

/**
 * Reads the favorites and groups them into today, this week and older.
 */
class FragmentFavorite$3 extends FragmentFavAndHisBase.HisFavLoader<DBProgramFavorite> {
	final FragmentFavorite favoriteFragment;

	/**
	 * HisFavLoader is an inner class of the base fragment, so it must be bound to this fragment
	 * instance.
	 */
	FragmentFavorite$3(FragmentFavorite fragment) {
		fragment.super();
		favoriteFragment = fragment;
	}

	@Override
	List<DBProgramFavorite> query() {
		return FavAndHisModule.getInstance().readFavorite();
	}

	@Override
	void split(List<DBProgramFavorite> allFavs, List<DBProgramFavorite> todayFavs,
			List<DBProgramFavorite> weekFavs, List<DBProgramFavorite> olderFavs) {
		// Each favorite lands in exactly one bucket. Today is tested before this week, so today's
		// items are never also counted in the week.
		for (DBProgramFavorite dbProgramFavorite : allFavs) {
			long favTime = dbProgramFavorite.savefavoritetime;
			if (favoriteFragment.isToday(favTime)) {
				todayFavs.add(dbProgramFavorite);
			} else if (favoriteFragment.isThisWeek(favTime)) {
				weekFavs.add(dbProgramFavorite);
			} else {
				olderFavs.add(dbProgramFavorite);
			}
		}

	}

	@Override
	void onLoaded(List<FragmentFavAndHisBase.HisFavRow> rowData) {
		// The rows are delivered through dataHandler, so iniData runs on the handler's thread.
		Message msg = Message.obtain(favoriteFragment.dataHandler);
		msg.obj = rowData;
		msg.sendToTarget();
	}
}
