package com.nornezo.update;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    private R() {}

    public static final class xml {
        private xml() {}

        public static final int install = 2131820544;
    };
    public static final class style {
        private style() {}

        public static final int AppBaseTheme = 2131689478;
        public static final int dialogActivity = 2131689885;
    };
    public static final class string {
        private string() {}

        public static final int app_name = 2131623971;
        public static final int update_no = 2131624209;
        public static final int update_title = 2131624210;
        public static final int update_yes = 2131624211;
    };
    public static final class layout {
        private layout() {}

        public static final int activity_update = 2131427375;
    };
    public static final class id {
        private id() {}

        public static final int dummy = 2131296462;
        public static final int update_msg = 2131297211;
        public static final int update_no = 2131297212;
        public static final int update_yes = 2131297216;
    };
    public static final class drawable {
        private drawable() {}

        public static final int selector_button = 2131231257;
        public static final int update_bg = 2131231437;
        public static final int update_divider = 2131231440;
        public static final int update_icon = 2131231441;
        public static final int white_select1 = 2131231483;
        public static final int yellow_select1 = 2131231488;
    };
    public static final class dimen {
        private dimen() {}

        public static final int d_0dp = 2131165266;
        public static final int d_100dp = 2131165277;
        public static final int d_10dp = 2131165377;
        public static final int d_11dp = 2131165488;
        public static final int d_12dp = 2131165581;
        public static final int d_13dp = 2131165592;
        public static final int d_14dp = 2131165603;
        public static final int d_15dp = 2131165614;
        public static final int d_160dp = 2131165615;
        public static final int d_16dp = 2131165625;
        public static final int d_17dp = 2131165637;
        public static final int d_18dp = 2131165648;
        public static final int d_19dp = 2131165659;
        public static final int d_1dp = 2131165660;
        public static final int d_200dp = 2131165661;
        public static final int d_20dp = 2131165671;
        public static final int d_21dp = 2131165682;
        public static final int d_22dp = 2131165693;
        public static final int d_23dp = 2131165704;
        public static final int d_24dp = 2131165715;
        public static final int d_25dp = 2131165726;
        public static final int d_26dp = 2131165737;
        public static final int d_27dp = 2131165748;
        public static final int d_28dp = 2131165759;
        public static final int d_29dp = 2131165770;
        public static final int d_2dp = 2131165771;
        public static final int d_30dp = 2131165782;
        public static final int d_31dp = 2131165793;
        public static final int d_32dp = 2131165804;
        public static final int d_33dp = 2131165815;
        public static final int d_34dp = 2131165826;
        public static final int d_35dp = 2131165837;
        public static final int d_36dp = 2131165848;
        public static final int d_37dp = 2131165859;
        public static final int d_38dp = 2131165870;
        public static final int d_39dp = 2131165881;
        public static final int d_3dp = 2131165882;
        public static final int d_40dp = 2131165893;
        public static final int d_41dp = 2131165904;
        public static final int d_42dp = 2131165915;
        public static final int d_43dp = 2131165926;
        public static final int d_44dp = 2131165937;
        public static final int d_45dp = 2131165948;
        public static final int d_46dp = 2131165959;
        public static final int d_47dp = 2131165970;
        public static final int d_48dp = 2131165981;
        public static final int d_49dp = 2131165992;
        public static final int d_4dp = 2131165993;
        public static final int d_500dp = 2131165994;
        public static final int d_50dp = 2131166004;
        public static final int d_51dp = 2131166015;
        public static final int d_52dp = 2131166026;
        public static final int d_53dp = 2131166037;
        public static final int d_54dp = 2131166048;
        public static final int d_55dp = 2131166059;
        public static final int d_56dp = 2131166070;
        public static final int d_57dp = 2131166081;
        public static final int d_58dp = 2131166092;
        public static final int d_59dp = 2131166103;
        public static final int d_5dp = 2131166104;
        public static final int d_60dp = 2131166115;
        public static final int d_61dp = 2131166126;
        public static final int d_62dp = 2131166137;
        public static final int d_63dp = 2131166148;
        public static final int d_64dp = 2131166159;
        public static final int d_65dp = 2131166170;
        public static final int d_66dp = 2131166181;
        public static final int d_67dp = 2131166192;
        public static final int d_68dp = 2131166203;
        public static final int d_69dp = 2131166214;
        public static final int d_6dp = 2131166215;
        public static final int d_70dp = 2131166226;
        public static final int d_71dp = 2131166237;
        public static final int d_72dp = 2131166248;
        public static final int d_73dp = 2131166259;
        public static final int d_74dp = 2131166270;
        public static final int d_75dp = 2131166281;
        public static final int d_76dp = 2131166292;
        public static final int d_77dp = 2131166303;
        public static final int d_78dp = 2131166314;
        public static final int d_79dp = 2131166325;
        public static final int d_7dp = 2131166326;
        public static final int d_80dp = 2131166337;
        public static final int d_81dp = 2131166348;
        public static final int d_82dp = 2131166359;
        public static final int d_83dp = 2131166370;
        public static final int d_84dp = 2131166381;
        public static final int d_85dp = 2131166392;
        public static final int d_86dp = 2131166403;
        public static final int d_87dp = 2131166414;
        public static final int d_88dp = 2131166425;
        public static final int d_89dp = 2131166436;
        public static final int d_8dp = 2131166437;
        public static final int d_90dp = 2131166448;
        public static final int d_91dp = 2131166459;
        public static final int d_92dp = 2131166470;
        public static final int d_93dp = 2131166481;
        public static final int d_94dp = 2131166492;
        public static final int d_95dp = 2131166503;
        public static final int d_96dp = 2131166514;
        public static final int d_97dp = 2131166525;
        public static final int d_98dp = 2131166536;
        public static final int d_99dp = 2131166547;
        public static final int d_9dp = 2131166548;
        public static final int d__10dp = 2131166549;
        public static final int dd_10dp = 2131166550;
        public static final int dd_20dp = 2131166552;
        public static final int dd_28dp = 2131166553;
        public static final int dd_40dp = 2131166554;
        public static final int dd_50dp = 2131166555;
        public static final int dd_60dp = 2131166556;
        public static final int s_100sp = 2131166628;
        public static final int s_10sp = 2131166629;
        public static final int s_11sp = 2131166630;
        public static final int s_12sp = 2131166631;
        public static final int s_13sp = 2131166632;
        public static final int s_14sp = 2131166633;
        public static final int s_15sp = 2131166634;
        public static final int s_16sp = 2131166635;
        public static final int s_17sp = 2131166636;
        public static final int s_18sp = 2131166637;
        public static final int s_19sp = 2131166638;
        public static final int s_1sp = 2131166639;
        public static final int s_20sp = 2131166640;
        public static final int s_21sp = 2131166641;
        public static final int s_22sp = 2131166642;
        public static final int s_23sp = 2131166643;
        public static final int s_24sp = 2131166644;
        public static final int s_25sp = 2131166645;
        public static final int s_26sp = 2131166646;
        public static final int s_27sp = 2131166647;
        public static final int s_28sp = 2131166648;
        public static final int s_29sp = 2131166649;
        public static final int s_2sp = 2131166650;
        public static final int s_30sp = 2131166651;
        public static final int s_31sp = 2131166652;
        public static final int s_32sp = 2131166653;
        public static final int s_33sp = 2131166654;
        public static final int s_34sp = 2131166655;
        public static final int s_35sp = 2131166656;
        public static final int s_36sp = 2131166657;
        public static final int s_37sp = 2131166658;
        public static final int s_38sp = 2131166659;
        public static final int s_39sp = 2131166660;
        public static final int s_3sp = 2131166661;
        public static final int s_40sp = 2131166662;
        public static final int s_41sp = 2131166663;
        public static final int s_42sp = 2131166664;
        public static final int s_43sp = 2131166665;
        public static final int s_44sp = 2131166666;
        public static final int s_45sp = 2131166667;
        public static final int s_46sp = 2131166668;
        public static final int s_47sp = 2131166669;
        public static final int s_48sp = 2131166670;
        public static final int s_49sp = 2131166671;
        public static final int s_4sp = 2131166672;
        public static final int s_50sp = 2131166673;
        public static final int s_51sp = 2131166674;
        public static final int s_52sp = 2131166675;
        public static final int s_53sp = 2131166676;
        public static final int s_54sp = 2131166677;
        public static final int s_55sp = 2131166678;
        public static final int s_56sp = 2131166679;
        public static final int s_57sp = 2131166680;
        public static final int s_58sp = 2131166681;
        public static final int s_59sp = 2131166682;
        public static final int s_5sp = 2131166683;
        public static final int s_60sp = 2131166684;
        public static final int s_61sp = 2131166685;
        public static final int s_62sp = 2131166686;
        public static final int s_63sp = 2131166687;
        public static final int s_64sp = 2131166688;
        public static final int s_65sp = 2131166689;
        public static final int s_66sp = 2131166690;
        public static final int s_67sp = 2131166691;
        public static final int s_68sp = 2131166692;
        public static final int s_69sp = 2131166693;
        public static final int s_6sp = 2131166694;
        public static final int s_70sp = 2131166695;
        public static final int s_71sp = 2131166696;
        public static final int s_72sp = 2131166697;
        public static final int s_73sp = 2131166698;
        public static final int s_74sp = 2131166699;
        public static final int s_75sp = 2131166700;
        public static final int s_76sp = 2131166701;
        public static final int s_77sp = 2131166702;
        public static final int s_78sp = 2131166703;
        public static final int s_79sp = 2131166704;
        public static final int s_7sp = 2131166705;
        public static final int s_80sp = 2131166706;
        public static final int s_81sp = 2131166707;
        public static final int s_82sp = 2131166708;
        public static final int s_83sp = 2131166709;
        public static final int s_84sp = 2131166710;
        public static final int s_85sp = 2131166711;
        public static final int s_86sp = 2131166712;
        public static final int s_87sp = 2131166713;
        public static final int s_88sp = 2131166714;
        public static final int s_89sp = 2131166715;
        public static final int s_8sp = 2131166716;
        public static final int s_90sp = 2131166717;
        public static final int s_91sp = 2131166718;
        public static final int s_92sp = 2131166719;
        public static final int s_93sp = 2131166720;
        public static final int s_94sp = 2131166721;
        public static final int s_95sp = 2131166722;
        public static final int s_96sp = 2131166723;
        public static final int s_97sp = 2131166724;
        public static final int s_98sp = 2131166725;
        public static final int s_99sp = 2131166726;
        public static final int s_9sp = 2131166727;
    };
    public static final class color {
        private color() {}

        public static final int text_color_selector = 2131099936;
    };
}
