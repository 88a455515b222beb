/*
 * Loads saved special records for FragmentSpecial on a background thread, sorts them by save time
 * into today, this week and older, and posts the built rows to the fragment's handler.
 */
package com.nornezo.cs.ui.Fragment;

import android.os.Message;

import basic.db.model.DBSpecial;

import com.nornezo.cs.module.FavAndHisModule;

import java.util.List;

class SpecialLoader extends FragmentFavAndHisBase.HisFavLoader<DBSpecial> {
    final FragmentSpecial fragment;

    SpecialLoader(FragmentSpecial special) {
        // HisFavLoader is an inner class of the base fragment, so its constructor needs this
        // fragment as the enclosing instance.
        special.super();
        fragment = special;
    }

    @Override
    List<DBSpecial> query() {
        return FavAndHisModule.getInstance().readSpecial();
    }

    @Override
    void split(List<DBSpecial> source, List<DBSpecial> today, List<DBSpecial> thisWeek,
                        List<DBSpecial> older) {
        for(DBSpecial special : source){
            long saveTime = special.saveSpecialtime;
            // The checks run in order, so an entry from today never lands in thisWeek.
            if(fragment.isToday(saveTime)){
                today.add(special);
            }else if(fragment.isThisWeek(saveTime)){
                thisWeek.add(special);
            }else{
                older.add(special);
            }
        }
    }

    @Override
    void onLoaded(List<FragmentFavAndHisBase.HisFavRow> rows) {
        Message message = Message.obtain(fragment.handler);
        message.obj =rows;
        message.sendToTarget();
    }
}
