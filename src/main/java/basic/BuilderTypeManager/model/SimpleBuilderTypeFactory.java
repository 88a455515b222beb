/*
 * Maps a channel id string to a new configuration object, one concrete subclass of AbsBuilderType
 * for each id in Channelids, with a fallback for anything else. BuilderTypeManager calls
 * createBuilderType once, passing the meta-data id with cid_ removed, and keeps the result. The
 * factory holds no state, so each call returns a fresh object.
 */
package basic.BuilderTypeManager.model;

import basic.BuilderTypeManager.model.BuilderTypes.ADTest;
import basic.BuilderTypeManager.model.BuilderTypes.Ali_MARKET;
import basic.BuilderTypeManager.model.BuilderTypes.BaiShengTong_A20;
import basic.BuilderTypeManager.model.BuilderTypes.BaiShengTong_A31;
import basic.BuilderTypeManager.model.BuilderTypes.BaiShengTong_AiJia;
import basic.BuilderTypeManager.model.BuilderTypes.BaiShengTong_GaoQingYuan;
import basic.BuilderTypeManager.model.BuilderTypes.BaiShengTong_LunTan_Market;
import basic.BuilderTypeManager.model.BuilderTypes.BaiShengTong_QuanJiaHe_Market;
import basic.BuilderTypeManager.model.BuilderTypes.BaiShengTong_ShaFa;
import basic.BuilderTypeManager.model.BuilderTypes.BaiShengTong_WuKong_Market;
import basic.BuilderTypeManager.model.BuilderTypes.DangBei_Market;
import basic.BuilderTypeManager.model.BuilderTypes.HUAWEI_MARKET;
import basic.BuilderTypeManager.model.BuilderTypes.Haier_MARKET;
import basic.BuilderTypeManager.model.BuilderTypes.KUKAI_MARKET;
import basic.BuilderTypeManager.model.BuilderTypes.LeJia_Market;
import basic.BuilderTypeManager.model.BuilderTypes.MiFeng_Market;
import basic.BuilderTypeManager.model.BuilderTypes.TCL_MARKET;
import basic.BuilderTypeManager.model.BuilderTypes.TV17_MARKET;
import basic.BuilderTypeManager.model.BuilderTypes.TianShang_MARKET;
import basic.BuilderTypeManager.model.BuilderTypes.WangXunAndroid_MARKET;
import basic.BuilderTypeManager.model.BuilderTypes.WasuTvCs;
import basic.BuilderTypeManager.model.BuilderTypes.XIAOMI_MARKET;

/**
 * Has no fields, so an instance can be created and discarded for a single call, as
 * BuilderTypeManager does.
 */
public class SimpleBuilderTypeFactory {

    /**
     * 控制创建的产品
     */
    public IBuilderTypeInterface createBuilderType(String builderType) {
        // Typed as AbsBuilderType, so each branch must construct a subclass of it. The result
        // leaves as the interface type.
        AbsBuilderType builder;
        // A String switch compares with equals, so case order does not matter and a match must be
        // exact, including letter case and leading zeros. A null argument throws
        // NullPointerException here.
        switch (builderType) {
            // Each of the 22 Channelids constants has its own case; for example 0301AC964 creates
            // BaiShengTong_A20. A new channel needs a constant, a class and a case here, or it
            // silently takes the default.
            case Channelids.BaiShengTong_A20:
                builder = new BaiShengTong_A20();
                break;
            case Channelids.BaiShengTong_A31:
                builder = new BaiShengTong_A31();
                break;
            case Channelids.BaiShengTong_AiJia:
                builder = new BaiShengTong_AiJia();
                break;
            case Channelids.BaiShengTong_GaoQingYuan:
                builder = new BaiShengTong_GaoQingYuan();
                break;
            case Channelids.BaiShengTong_ShaFa:
                builder = new BaiShengTong_ShaFa();
                break;
            case Channelids.BaiShengTong_LunTan_Market:
                builder = new BaiShengTong_LunTan_Market();
                break;
            case Channelids.BaiShengTong_QuanJiaHe_Market:
                builder = new BaiShengTong_QuanJiaHe_Market();
                break;
            case Channelids.BaiShengTong_WuKong_Market:
                builder = new BaiShengTong_WuKong_Market();
                break;
            case Channelids.WasuTvCs:
                builder = new WasuTvCs();
                break;
            case Channelids.TCL_MARKET:
                builder = new TCL_MARKET();
                break;
            case Channelids.WangXunAndroid_MARKET:
                builder = new WangXunAndroid_MARKET();
                break;
            case Channelids.Ali_MARKET:
                builder = new Ali_MARKET();
                break;
            case Channelids.Haier_MARKET:
                builder = new Haier_MARKET();
                break;
            case Channelids.HUAWEI_MARKET:
                builder = new HUAWEI_MARKET();
                break;
            case Channelids.TV17_MARKET:
                builder = new TV17_MARKET();
                break;
            case Channelids.XIAOMI_MARKET:
                builder = new XIAOMI_MARKET();
                break;
            case Channelids.ADTest:
                builder = new ADTest();
                break;
            case Channelids.MiFeng_Market:
                builder = new MiFeng_Market();
                break;
            case Channelids.LEJIA_MARKET:
                builder = new LeJia_Market();
                break;
            case Channelids.KUKAI_MARKET:
                builder = new KUKAI_MARKET();
                break;
            case Channelids.DANGBEI_MARKET:
                builder = new DangBei_Market();
                break;
            case Channelids.TianShang_MARKET:
                builder = new TianShang_MARKET();
                break;
            // Any unmatched id, unknown or misspelt, gets a BaiShengTong_A31 object, the same
            // class as id 0324AC003, so the method never returns null.
            default:
                builder = new BaiShengTong_A31();//默认渠道
                break;
        }


        return builder;
    }

}
