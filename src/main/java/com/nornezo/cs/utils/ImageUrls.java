/*
 * Keeps a fixed table of stock photo URLs and hands out either the whole table or a number of
 * random picks from it.
 */
package com.nornezo.cs.utils;

import java.util.Random;

/**
 *
 *  some imags forn pexels website , free stock photo
 *
 *
 */
public class ImageUrls {


    /**
     * The table holds 33 entries, so random indexes range from 0 to 32.
     */
    private static String[] Urls = new String[] {
            "https://static.pexels.com/photos/128622/pexels-photo-128622-medium.jpeg",
            "https://static.pexels.com/photos/34124/pexels-photo-medium.jpg",
            "https://static.pexels.com/photos/128622/pexels-photo-128622-medium.jpeg",
            "https://static.pexels.com/photos/54284/pexels-photo-54284-medium.jpeg",
            "https://static.pexels.com/photos/5103/apple-desk-working-technology-medium.jpeg",
            "https://static.pexels.com/photos/34579/pexels-photo-medium.jpg",
            "https://static.pexels.com/photos/996/apple-desk-office-technology-medium.jpg",
            "https://static.pexels.com/photos/1712/sunglasses-apple-iphone-desk-medium.jpg",
            "https://static.pexels.com/photos/3059/desk-laptop-notebook-pen-medium.jpg",
            "https://static.pexels.com/photos/9411/pexels-photo-medium.jpg",
            "https://static.pexels.com/photos/38295/mobile-phone-iphone-music-38295-medium.jpeg",
            "https://static.pexels.com/photos/18104/pexels-photo-medium.jpg",
            "https://static.pexels.com/photos/166/coffee-apple-iphone-laptop-medium.jpg",
            "https://static.pexels.com/photos/164/man-person-apple-iphone-medium.jpg",
            "https://static.pexels.com/photos/7114/laptop-mobile-medium.jpg",
            "https://static.pexels.com/photos/34088/pexels-photo-medium.jpg",
            "https://static.pexels.com/photos/4158/apple-iphone-smartphone-desk-medium.jpg",
            "https://static.pexels.com/photos/425/apple-iphone-desk-office-medium.jpg",
            "https://static.pexels.com/photos/57750/pexels-photo-57750-medium.jpeg",
            "https://static.pexels.com/photos/34676/pexels-photo-medium.jpg",
            "https://static.pexels.com/photos/5199/hands-coffee-cup-apple-medium.jpg",
            "https://static.pexels.com/photos/7974/pexels-photo-medium.jpg",
            "https://static.pexels.com/photos/38568/apple-imac-ipad-workplace-38568-medium.jpeg",
            "https://static.pexels.com/photos/39284/macbook-apple-imac-computer-39284-medium.jpeg",
            "https://static.pexels.com/photos/232/apple-iphone-books-desk-medium.jpg",
            "https://static.pexels.com/photos/57690/pexels-photo-57690-medium.jpeg",
            "https://static.pexels.com/photos/68562/pexels-photo-68562-medium.jpeg",
            "https://static.pexels.com/photos/5836/yellow-metal-design-decoration-medium.jpg",
            "https://static.pexels.com/photos/6663/desk-white-black-header-medium.jpg",
            "https://static.pexels.com/photos/56759/pexels-photo-56759-medium.jpeg",
            "https://static.pexels.com/photos/4703/inside-apartment-design-home-medium.jpg",
            "https://static.pexels.com/photos/34125/pexels-photo-medium.jpg",
            "https://static.pexels.com/photos/6660/typography-poster-posters-quote-medium.jpg"
    };


    /**
     * Returns the shared static array itself, so changes a caller makes to an element are seen by
     * every later call to either method.
     */
    public static String[] getUrls() {
        return   Urls;
    }

    /**
     * Each slot is an independent uniform pick with replacement, so repeats are possible; for
     * example count 3 could give the entries at indexes 5, 5 and 20. A count of 0 gives an empty
     * array, and a negative count fails with NegativeArraySizeException when the array is created.
     */
    public static String[] getRandomUrls(int count) {

        String[] results = new String[count];
        int size = Urls.length;
        // A new Random is created on every call, and results cannot be reproduced because no seed
        // is set.
        Random random = new Random();
        for(int i =0; i < count ; i++) {
           results[i] = Urls[random.nextInt(size)];
        }
        return results;
    }
}
