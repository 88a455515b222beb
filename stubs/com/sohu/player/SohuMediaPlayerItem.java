// Stand-in for the Sohu player engine's play item (com.sohu.player, native SDK not available here).
package com.sohu.player;

public class SohuMediaPlayerItem {
    public String path;
    public int startPos;
    public int defType;
    public int decodeType;
    public int isDRM;
}
