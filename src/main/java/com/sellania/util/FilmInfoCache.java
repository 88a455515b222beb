package com.sellania.util;

import android.util.LruCache;

import com.sellania.pojo.Film;

/**
 * Film information already fetched, by film id, kept in memory.
 */
public class FilmInfoCache {

    private static final int MAX_FILMS = 50;
    private static FilmInfoCache instance;
    private final LruCache<String, Film> memoryCache = new LruCache<String, Film>(MAX_FILMS);

    public static synchronized FilmInfoCache getInstance() {
        if (instance == null) {
            instance = new FilmInfoCache();
        }
        return instance;
    }

    public void addFilmInfoToMemoryCache(String filmId, Film film) {
        memoryCache.put(filmId, film);
    }

}
