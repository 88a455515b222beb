package com.zalriria.tvgame.utils;

import com.zalriria.common.util.TvBuyLog;

/** The TV game's name for the shopping overlay's log (one log, one debug switch). */
public class TvGameLog extends TvBuyLog {
}
