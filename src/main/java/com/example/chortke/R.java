package com.example.chortke;

public final class R {

    private R() {}

    public static final class anim {

        public static final int anim_logo_splash = 2130771980;

        public static final int fade_in = 2130771999;

        public static final int fade_in_version = 2130772000;

        public static final int rotate = 2130772024;

        public static final int rotate_splash = 2130772025;

        public static final int slide_from_left = 2130772026;

        public static final int slide_from_right = 2130772027;

        public static final int slide_left = 2130772028;

        public static final int slide_right = 2130772029;

        public static final int slide_to_left = 2130772030;

        public static final int slide_to_right = 2130772031;

        public static final int translate_left_side = 2130772034;

        public static final int translate_right_side = 2130772035;

        public static final int upgrade = 2130772036;

        public static final int zoom_in = 2130772037;

        private anim() {}
    }

    public static final class color {

        public static final int background_light = 2131034144;

        public static final int black = 2131034147;

        public static final int blue = 2131034148;

        public static final int color1 = 2131034164;

        public static final int color2 = 2131034165;

        public static final int colorAccent1 = 2131034166;

        public static final int color_btn = 2131034167;

        public static final int color_edt = 2131034168;

        public static final int editTextColor = 2131034216;

        public static final int gray = 2131034223;

        public static final int green = 2131034226;

        public static final int green2 = 2131034227;

        public static final int menuTopColor = 2131034804;

        public static final int purple_200 = 2131034872;

        public static final int purple_500 = 2131034873;

        public static final int purple_700 = 2131034874;

        public static final int red = 2131034875;

        public static final int red2 = 2131034876;

        public static final int teal_200 = 2131034892;

        public static final int teal_700 = 2131034893;

        public static final int textcolorchortke = 2131034896;

        public static final int trans = 2131034899;

        public static final int white = 2131034901;

        private color() {}
    }

    public static final class dimen {

        public static final int marginBtnFinal = 2131100169;

        public static final int marginBtnSaveSerial = 2131100170;

        public static final int marginChortke = 2131100171;

        public static final int marginTVSerial = 2131100172;

        public static final int paddingRightCalculation = 2131100421;

        public static final int textSizeAll = 2131100430;

        public static final int textSizeBtn = 2131100431;

        public static final int textSizePosPrint = 2131100432;

        public static final int textSizeSetting = 2131100433;

        private dimen() {}
    }

    public static final class drawable {

        public static final int add_circle = 2131165304;

        public static final int add_circle_24 = 2131165305;

        public static final int add_circle_36 = 2131165306;

        public static final int back_navagation = 2131165309;

        public static final int bg1 = 2131165310;

        public static final int bg2 = 2131165311;

        public static final int bg3 = 2131165312;

        public static final int border = 2131165313;

        public static final int border_black = 2131165314;

        public static final int border_black_header = 2131165315;

        public static final int border_bottom = 2131165316;

        public static final int border_btn = 2131165317;

        public static final int border_btn_disable = 2131165318;

        public static final int border_dash = 2131165319;

        public static final int border_factor = 2131165320;

        public static final int border_info_buyer = 2131165321;

        public static final int caret_down_24 = 2131165330;

        public static final int caret_up_24 = 2131165331;

        public static final int chortke_tala = 2131165332;

        public static final int circle_counter_factor_item = 2131165333;

        public static final int circle_splash = 2131165334;

        public static final int circular = 2131165335;

        public static final int close = 2131165336;

        public static final int close_menu = 2131165337;

        public static final int detail = 2131165343;

        public static final int detail_white = 2131165344;

        public static final int dongel = 2131165347;

        public static final int dongel_off = 2131165348;

        public static final int dongel_on = 2131165349;

        public static final int dongel_on_scale_off = 2131165350;

        public static final int dots_horizontal_24 = 2131165351;

        public static final int downarrow1 = 2131165352;

        public static final int edit_24 = 2131165353;

        public static final int edt_bg = 2131165354;

        public static final int equal = 2131165355;

        public static final int hourglass_48 = 2131165359;

        public static final int hourglass_96 = 2131165360;

        public static final int ic_action_name = 2131165361;

        public static final int ic_add = 2131165362;

        public static final int ic_add_circle = 2131165363;

        public static final int ic_add_photo = 2131165364;

        public static final int ic_autorenew = 2131165367;

        public static final int ic_backup = 2131165368;

        public static final int ic_baseline_battery_1_bar_24 = 2131165369;

        public static final int ic_baseline_battery_2_bar_24 = 2131165370;

        public static final int ic_baseline_battery_3_bar_24 = 2131165371;

        public static final int ic_baseline_battery_4_bar_24 = 2131165372;

        public static final int ic_baseline_battery_5_bar_24 = 2131165373;

        public static final int ic_baseline_battery_6_bar_24 = 2131165374;

        public static final int ic_baseline_battery_alert_24 = 2131165375;

        public static final int ic_baseline_battery_charging_full_24 = 2131165376;

        public static final int ic_baseline_battery_full_24 = 2131165377;

        public static final int ic_baseline_local_phone_24 = 2131165378;

        public static final int ic_baseline_location_on_24 = 2131165379;

        public static final int ic_baseline_person_24 = 2131165380;

        public static final int ic_baseline_priority_high_24 = 2131165381;

        public static final int ic_can_not_upload_grey = 2131165382;

        public static final int ic_cancellation = 2131165383;

        public static final int ic_cancellation_failed = 2131165384;

        public static final int ic_cancellation_success = 2131165385;

        public static final int ic_check_circle_black = 2131165386;

        public static final int ic_check_green = 2131165387;

        public static final int ic_connection_error_red = 2131165390;

        public static final int ic_contact_black = 2131165391;

        public static final int ic_conversion_black = 2131165392;

        public static final int ic_credit_card = 2131165393;

        public static final int ic_delete = 2131165394;

        public static final int ic_description_black = 2131165395;

        public static final int ic_edit_black = 2131165396;

        public static final int ic_error_black = 2131165397;

        public static final int ic_error_red = 2131165398;

        public static final int ic_info_black = 2131165399;

        public static final int ic_key_black = 2131165400;

        public static final int ic_launcher_background = 2131165402;

        public static final int ic_launcher_foreground = 2131165403;

        public static final int ic_list_factor_black = 2131165404;

        public static final int ic_location = 2131165405;

        public static final int ic_location_black = 2131165406;

        public static final int ic_lock_gray = 2131165407;

        public static final int ic_lock_green = 2131165408;

        public static final int ic_more_black = 2131165412;

        public static final int ic_not_found = 2131165417;

        public static final int ic_outline_arrow_drop_down_circle_24 = 2131165418;

        public static final int ic_outline_cable_connect_24 = 2131165419;

        public static final int ic_outline_cable_disconnect_24 = 2131165420;

        public static final int ic_outline_cancel_24 = 2131165421;

        public static final int ic_outline_exposure_zero_24 = 2131165422;

        public static final int ic_outline_menu_open_24 = 2131165423;

        public static final int ic_outline_monetization_on_24 = 2131165424;

        public static final int ic_outline_settings_24 = 2131165425;

        public static final int ic_outline_settings_suggest_24 = 2131165426;

        public static final int ic_outline_volume_off_24 = 2131165427;

        public static final int ic_outline_volume_up_24 = 2131165428;

        public static final int ic_pending_black = 2131165429;

        public static final int ic_person_black = 2131165430;

        public static final int ic_phone = 2131165431;

        public static final int ic_pre_invoice_black = 2131165432;

        public static final int ic_preview = 2131165433;

        public static final int ic_print = 2131165434;

        public static final int ic_profit = 2131165435;

        public static final int ic_rebate_black = 2131165436;

        public static final int ic_receipt_black = 2131165437;

        public static final int ic_reporting = 2131165438;

        public static final int ic_save_black = 2131165439;

        public static final int ic_scan = 2131165440;

        public static final int ic_smart_phone = 2131165442;

        public static final int ic_type_invoice = 2131165444;

        public static final int ic_upload_blue = 2131165445;

        public static final int ic_upload_cancle_red = 2131165446;

        public static final int ic_upload_file_black = 2131165447;

        public static final int ic_waiting = 2131165448;

        public static final int ic_warning_red = 2131165449;

        public static final int ic_wifi_off = 2131165450;

        public static final int icons_back = 2131165451;

        public static final int icons_more_30 = 2131165452;

        public static final int img = 2131165453;

        public static final int img_1 = 2131165454;

        public static final int img_2 = 2131165455;

        public static final int item_background_selector = 2131165456;

        public static final int logo = 2131165457;

        public static final int logo_transparentt = 2131165458;

        public static final int logo_white = 2131165459;

        public static final int logonew = 2131165460;

        public static final int more_white = 2131165482;

        public static final int one_row = 2131165533;

        public static final int one_row_white = 2131165534;

        public static final int open_menu = 2131165535;

        public static final int paper = 2131165536;

        public static final int paper_image = 2131165537;

        public static final int paper_trans = 2131165538;

        public static final int plus_circle = 2131165539;

        public static final int price_icon = 2131165544;

        public static final int round_corner_border = 2131165546;

        public static final int scale = 2131165547;

        public static final int scale_off = 2131165548;

        public static final int scale_white = 2131165549;

        public static final int scale_white2 = 2131165550;

        public static final int server = 2131165551;

        public static final int server_off = 2131165552;

        public static final int server_on = 2131165553;

        public static final int settings = 2131165554;

        public static final int settings_upgrade = 2131165555;

        public static final int slide_left = 2131165556;

        public static final int slide_right = 2131165557;

        public static final int splash1 = 2131165558;

        public static final int splash2 = 2131165559;

        public static final int swipe = 2131165562;

        public static final int tool = 2131165564;

        public static final int toolbar = 2131165565;

        public static final int toolbar4 = 2131165566;

        public static final int toolbar_new = 2131165567;

        public static final int transparent_bg_bordered = 2131165570;

        public static final int trash = 2131165571;

        public static final int untitled = 2131165572;

        public static final int uparrow2 = 2131165573;

        public static final int upgrade_icon = 2131165574;

        public static final int warning = 2131165575;

        public static final int wifi_off = 2131165578;

        public static final int wifi_on = 2131165579;

        public static final int zarbaha = 2131165581;

        private drawable() {}
    }

    public static final class font {

        public static final int irannastaliq = 2131230720;

        public static final int titrb = 2131230721;

        public static final int traffic = 2131230722;

        public static final int trafficb = 2131230723;

        private font() {}
    }

    public static final class id {

        public static final int action_swap = 2131296338;

        public static final int analogClock = 2131296349;

        public static final int arrowUID = 2131296356;

        public static final int btn0 = 2131296375;

        public static final int btn1 = 2131296376;

        public static final int btn2 = 2131296377;

        public static final int btn3 = 2131296378;

        public static final int btn4 = 2131296379;

        public static final int btn5 = 2131296380;

        public static final int btn6 = 2131296381;

        public static final int btn7 = 2131296382;

        public static final int btn8 = 2131296383;

        public static final int btn9 = 2131296384;

        public static final int btnAddBuyer = 2131296385;

        public static final int btnAddCashFactor = 2131296386;

        public static final int btnAddCheque = 2131296387;

        public static final int btnAddChequeFactor = 2131296388;

        public static final int btnAddCustomer = 2131296389;

        public static final int btnAddDongel = 2131296390;

        public static final int btnBackupDb = 2131296391;

        public static final int btnCalculateConversion = 2131296392;

        public static final int btnCalculateConversionAyar = 2131296393;

        public static final int btnCalculateConversionMoneyToCoins = 2131296394;

        public static final int btnCancellation = 2131296395;

        public static final int btnChangeProfit = 2131296396;

        public static final int btnClose = 2131296397;

        public static final int btnCloseApp = 2131296398;

        public static final int btnCloseWizard = 2131296399;

        public static final int btnConversion = 2131296400;

        public static final int btnCreateBackup = 2131296401;

        public static final int btnCreateBackupToServer = 2131296402;

        public static final int btnCreatePdf = 2131296403;

        public static final int btnDeleteCustomer = 2131296404;

        public static final int btnDeleteFactor = 2131296405;

        public static final int btnDeleteLogo = 2131296406;

        public static final int btnDesc = 2131296407;

        public static final int btnEditFactor = 2131296408;

        public static final int btnEnter = 2131296409;

        public static final int btnFactorBefore = 2131296410;

        public static final int btnFilter = 2131296411;

        public static final int btnFixWazn = 2131296412;

        public static final int btnListCustomer = 2131296413;

        public static final int btnListFactors = 2131296414;

        public static final int btnNo = 2131296415;

        public static final int btnNoDelete = 2131296416;

        public static final int btnNoRestore = 2131296417;

        public static final int btnOpenBrowser = 2131296418;

        public static final int btnPay = 2131296419;

        public static final int btnPreviewFactor = 2131296420;

        public static final int btnPrint = 2131296421;

        public static final int btnPrintFactor = 2131296422;

        public static final int btnPrintPos = 2131296423;

        public static final int btnReporting = 2131296424;

        public static final int btnRestoreBackup = 2131296425;

        public static final int btnSaveAbShode = 2131296426;

        public static final int btnSaveCheque = 2131296427;

        public static final int btnSaveEdit = 2131296428;

        public static final int btnSaveEditAbshode = 2131296429;

        public static final int btnSaveEditPelak = 2131296430;

        public static final int btnSaveEditSeke = 2131296431;

        public static final int btnSaveFactor = 2131296432;

        public static final int btnSaveFactorBefore = 2131296433;

        public static final int btnSaveNewBuyer = 2131296434;

        public static final int btnSavePelak = 2131296435;

        public static final int btnSaveRebate = 2131296436;

        public static final int btnSaveSeke = 2131296437;

        public static final int btnSaveSendType = 2131296438;

        public static final int btnSaveStatusWantDongel = 2131296439;

        public static final int btnSaveStoreInfo = 2131296440;

        public static final int btnSaveTaxpayersInfo = 2131296441;

        public static final int btnSelectFile = 2131296442;

        public static final int btnSelectLogo = 2131296443;

        public static final int btnSendType = 2131296444;

        public static final int btnStatusTaxpayer = 2131296445;

        public static final int btnWifiSetting = 2131296446;

        public static final int btnYes = 2131296447;

        public static final int btnYesDelete = 2131296448;

        public static final int btnYesRestore = 2131296449;

        public static final int btn_c = 2131296450;

        public static final int btn_change_scale_model = 2131296451;

        public static final int btn_change_wifi = 2131296452;

        public static final int btn_detail = 2131296453;

        public static final int btn_dongel_udp_again = 2131296454;

        public static final int btn_dot = 2131296455;

        public static final int btn_enter = 2131296456;

        public static final int btn_exit = 2131296457;

        public static final int btn_finish = 2131296458;

        public static final int btn_forget_wifi = 2131296459;

        public static final int btn_get_from_scale = 2131296460;

        public static final int btn_get_from_scale_sale = 2131296461;

        public static final int btn_not_exit = 2131296462;

        public static final int btn_pass_wifi = 2131296463;

        public static final int btn_ping_internet = 2131296464;

        public static final int btn_ping_wifi = 2131296465;

        public static final int btn_rebate = 2131296466;

        public static final int btn_recording_sale = 2131296467;

        public static final int btn_save_exchange_buy = 2131296468;

        public static final int btn_save_imei_device = 2131296469;

        public static final int btn_save_model_scale = 2131296470;

        public static final int btn_save_pass_wifi = 2131296471;

        public static final int btn_save_sale = 2131296472;

        public static final int btn_save_serial_device = 2131296473;

        public static final int btn_save_serial_dongel = 2131296474;

        public static final int btn_show_wifi = 2131296475;

        public static final int btn_upgrade = 2131296476;

        public static final int btn_zero_scale = 2131296477;

        public static final int checkboxBetween = 2131296492;

        public static final int checkboxBigger = 2131296493;

        public static final int checkboxCustomer = 2131296494;

        public static final int checkboxDate = 2131296495;

        public static final int checkboxEqual = 2131296496;

        public static final int checkboxShomarehFactor = 2131296497;

        public static final int checkboxSmaller = 2131296498;

        public static final int cons1 = 2131296510;

        public static final int cons2 = 2131296511;

        public static final int cons3 = 2131296512;

        public static final int cons33 = 2131296513;

        public static final int cons4 = 2131296514;

        public static final int consTop = 2131296515;

        public static final int dividerHeader = 2131296554;

        public static final int dividerRecyclerView = 2131296555;

        public static final int edit_text = 2131296572;

        public static final int edt18 = 2131296573;

        public static final int edtAccountOwner = 2131296574;

        public static final int edtAddress = 2131296575;

        public static final int edtAddressStore = 2131296576;

        public static final int edtAmount = 2131296577;

        public static final int edtAyar = 2131296578;

        public static final int edtAyarSource = 2131296579;

        public static final int edtAyarTarget = 2131296580;

        public static final int edtBank = 2131296581;

        public static final int edtCardByCard = 2131296582;

        public static final int edtCardReader = 2131296583;

        public static final int edtCash = 2131296584;

        public static final int edtCodeMeli = 2131296585;

        public static final int edtDateCheque = 2131296586;

        public static final int edtDateDayFilter = 2131296587;

        public static final int edtDateDayStartFilter = 2131296588;

        public static final int edtDateDayUntilFilter = 2131296589;

        public static final int edtDateFactor = 2131296590;

        public static final int edtDateMonthFilter = 2131296591;

        public static final int edtDateMonthStartFilter = 2131296592;

        public static final int edtDateMonthUntilFilter = 2131296593;

        public static final int edtDateYearFilter = 2131296594;

        public static final int edtDateYearStartFilter = 2131296595;

        public static final int edtDateYearUntilFilter = 2131296596;

        public static final int edtDes = 2131296597;

        public static final int edtFamilyName = 2131296598;

        public static final int edtFamilyNameFilter = 2131296599;

        public static final int edtFinalPriceRound = 2131296600;

        public static final int edtFinalPriceRounded = 2131296601;

        public static final int edtFromAyar = 2131296602;

        public static final int edtGeram = 2131296603;

        public static final int edtGeram18 = 2131296604;

        public static final int edtGheymat18 = 2131296605;

        public static final int edtGheymatVahed = 2131296606;

        public static final int edtIban1 = 2131296607;

        public static final int edtIban2 = 2131296608;

        public static final int edtIbanAmount1 = 2131296609;

        public static final int edtIbanAmount2 = 2131296610;

        public static final int edtKarMozd = 2131296611;

        public static final int edtMablaghCheque = 2131296612;

        public static final int edtMablaghVahed = 2131296613;

        public static final int edtMemoryId = 2131296614;

        public static final int edtMemoryIdTins = 2131296615;

        public static final int edtMobileStore = 2131296616;

        public static final int edtMoney = 2131296617;

        public static final int edtName = 2131296618;

        public static final int edtNameCustomerFilter = 2131296619;

        public static final int edtNameFamilyNameSaler = 2131296620;

        public static final int edtNameItem = 2131296621;

        public static final int edtNamePelak = 2131296622;

        public static final int edtNumber = 2131296623;

        public static final int edtOjrat = 2131296624;

        public static final int edtPass = 2131296625;

        public static final int edtPhone = 2131296626;

        public static final int edtPhoneStore = 2131296627;

        public static final int edtProfit = 2131296628;

        public static final int edtRamz = 2131296629;

        public static final int edtRamzVosogh = 2131296630;

        public static final int edtRebate = 2131296631;

        public static final int edtRebateReali = 2131296632;

        public static final int edtRebates = 2131296633;

        public static final int edtSerial = 2131296634;

        public static final int edtShomarehMotamed = 2131296635;

        public static final int edtSpecifiedIban = 2131296636;

        public static final int edtStartShomarehFactor = 2131296637;

        public static final int edtTax = 2131296638;

        public static final int edtTextSubtitle = 2131296639;

        public static final int edtTimeFactor = 2131296640;

        public static final int edtTins = 2131296641;

        public static final int edtTinsTis = 2131296642;

        public static final int edtToAyar = 2131296643;

        public static final int edtTokenTins = 2131296644;

        public static final int edtTokenVosogh = 2131296645;

        public static final int edtUserName = 2131296646;

        public static final int edtUserNameVosogh = 2131296647;

        public static final int edtWazn = 2131296648;

        public static final int edtWeight = 2131296649;

        public static final int edt_enter_pass = 2131296650;

        public static final int edt_imei_device = 2131296651;

        public static final int edt_ojrat = 2131296652;

        public static final int edt_pass_wifi = 2131296653;

        public static final int edt_profit = 2131296654;

        public static final int edt_serial_device = 2131296655;

        public static final int edt_serial_dongel = 2131296656;

        public static final int edt_tax = 2131296657;

        public static final int edt_weight = 2131296658;

        public static final int gridViewListCustomer = 2131296692;

        public static final int gridViewOtherProformaInvoice = 2131296693;

        public static final int gridViewProformaInvoice = 2131296694;

        public static final int gridviewItemFactor = 2131296695;

        public static final int gridviewItemFinalFactor = 2131296696;

        public static final int hourglass_img = 2131296706;

        public static final int imageLogo = 2131296714;

        public static final int imgAlarm = 2131296715;

        public static final int imgBack = 2131296716;

        public static final int imgBattery = 2131296717;

        public static final int imgBtnInfoCheque = 2131296718;

        public static final int imgCloseDialog = 2131296719;

        public static final int imgCompare = 2131296720;

        public static final int imgDelete = 2131296721;

        public static final int imgEdit = 2131296722;

        public static final int imgLogo = 2131296723;

        public static final int imgLogoLayout = 2131296724;

        public static final int img_dongel = 2131296725;

        public static final int img_logo = 2131296726;

        public static final int img_scale_off = 2131296727;

        public static final int img_server = 2131296728;

        public static final int img_setting = 2131296729;

        public static final int img_wifi = 2131296730;

        public static final int itemRecyclerViewFilterFactor = 2131296742;

        public static final int layoutAddress = 2131296749;

        public static final int layoutCodeMeli = 2131296750;

        public static final int layoutCodeSoaratHesab = 2131296751;

        public static final int layoutDate = 2131296752;

        public static final int layoutGeram = 2131296753;

        public static final int layoutIconLocation = 2131296754;

        public static final int layoutIconPhone = 2131296755;

        public static final int layoutIconSaler = 2131296756;

        public static final int layoutIconSign = 2131296757;

        public static final int layoutInfoBuyerAndInvoice = 2131296758;

        public static final int layoutInfoFactorBuyer = 2131296759;

        public static final int layoutLeft = 2131296760;

        public static final int layoutLocation = 2131296761;

        public static final int layoutLogo = 2131296762;

        public static final int layoutMobile = 2131296763;

        public static final int layoutNameStore = 2131296764;

        public static final int layoutOneDate = 2131296765;

        public static final int layoutPhone = 2131296766;

        public static final int layoutRight = 2131296767;

        public static final int layoutSaler = 2131296768;

        public static final int layoutSoaratHesab = 2131296769;

        public static final int layoutSoaratHesabAndCode = 2131296770;

        public static final int layoutStartShomarehFactor = 2131296771;

        public static final int layoutTable = 2131296772;

        public static final int layoutTaxId = 2131296773;

        public static final int layoutTime = 2131296774;

        public static final int layoutTwoDate = 2131296775;

        public static final int layout_chortke_logo = 2131296776;

        public static final int lineCustomer = 2131296782;

        public static final int lineDate = 2131296783;

        public static final int linear1 = 2131296785;

        public static final int linearAddBuyer = 2131296786;

        public static final int linearAnalog = 2131296787;

        public static final int linearBtnAdd = 2131296788;

        public static final int linearBtnHorizontal = 2131296789;

        public static final int linearBtns = 2131296790;

        public static final int linearButtons = 2131296791;

        public static final int linearCash = 2131296792;

        public static final int linearCheckBox = 2131296793;

        public static final int linearChequeCash = 2131296794;

        public static final int linearClockAnalog = 2131296795;

        public static final int linearClockServer = 2131296796;

        public static final int linearCloseDialog = 2131296797;

        public static final int linearCreateBackupConfirm = 2131296798;

        public static final int linearCreatingBackup = 2131296799;

        public static final int linearCustomer = 2131296800;

        public static final int linearDesType = 2131296801;

        public static final int linearDescRemain = 2131296802;

        public static final int linearDescriptionAbshode = 2131296803;

        public static final int linearDescriptionPelak = 2131296804;

        public static final int linearDetail = 2131296805;

        public static final int linearDetailOther = 2131296806;

        public static final int linearDetailSale = 2131296807;

        public static final int linearDetailSalePelak = 2131296808;

        public static final int linearDongelChoosed = 2131296809;

        public static final int linearEditCash = 2131296810;

        public static final int linearEdtMotamed = 2131296811;

        public static final int linearFirstPhoneStore = 2131296812;

        public static final int linearGheymatKharid = 2131296813;

        public static final int linearGridViewOtherProformaInvoice = 2131296814;

        public static final int linearGridViewProformaInvoice = 2131296815;

        public static final int linearHeaderOtherProformaInvoice = 2131296816;

        public static final int linearHeaderProformaInvoice = 2131296817;

        public static final int linearHeaderTableInvoice = 2131296818;

        public static final int linearInfo = 2131296819;

        public static final int linearInfoBuyerNameStore = 2131296820;

        public static final int linearInfoFactor = 2131296821;

        public static final int linearInfoSaller = 2131296822;

        public static final int linearInternalNum = 2131296823;

        public static final int linearInvoiceInfoCanceled = 2131296824;

        public static final int linearInvoiceInfoSent = 2131296825;

        public static final int linearItem = 2131296826;

        public static final int linearJamKol = 2131296827;

        public static final int linearKarmozd = 2131296828;

        public static final int linearKeysan = 2131296829;

        public static final int linearLogoSaller = 2131296830;

        public static final int linearMablaghPardakhti = 2131296831;

        public static final int linearMablaghWithoutRebate = 2131296832;

        public static final int linearMainPrintPos = 2131296833;

        public static final int linearMohasebat = 2131296834;

        public static final int linearNameItem = 2131296835;

        public static final int linearNameWifiDongel = 2131296836;

        public static final int linearOjrat = 2131296837;

        public static final int linearOjratProfit = 2131296838;

        public static final int linearOther = 2131296839;

        public static final int linearPass = 2131296840;

        public static final int linearPriceAndDate = 2131296841;

        public static final int linearProfit = 2131296842;

        public static final int linearProgressBar = 2131296843;

        public static final int linearRadioBtn = 2131296844;

        public static final int linearRebate = 2131296845;

        public static final int linearRestoreBackupConfirm = 2131296846;

        public static final int linearRestoringBackup = 2131296847;

        public static final int linearResultCreateBackup = 2131296848;

        public static final int linearResultRestoreBackup = 2131296849;

        public static final int linearRowFinalFactor = 2131296850;

        public static final int linearSaveInfo = 2131296851;

        public static final int linearSecondPhoneStore = 2131296852;

        public static final int linearSerial = 2131296853;

        public static final int linearShomare = 2131296854;

        public static final int linearShomarehFactor = 2131296855;

        public static final int linearTaxProfit = 2131296856;

        public static final int linearTestDirect = 2131296857;

        public static final int linearTimer = 2131296858;

        public static final int linearTis = 2131296859;

        public static final int linearTitleAdd = 2131296860;

        public static final int linearTool = 2131296861;

        public static final int linearTop = 2131296862;

        public static final int linearTopdfsf = 2131296863;

        public static final int linearViewPager = 2131296864;

        public static final int linearVosogh = 2131296865;

        public static final int linear_alarm = 2131296866;

        public static final int linear_ayar = 2131296867;

        public static final int linear_btn = 2131296868;

        public static final int linear_btn_icon = 2131296869;

        public static final int linear_btn_save_pass_wifi = 2131296870;

        public static final int linear_btn_upd_again = 2131296871;

        public static final int linear_close = 2131296872;

        public static final int linear_dongel = 2131296873;

        public static final int linear_forget = 2131296874;

        public static final int linear_hide_btn = 2131296875;

        public static final int linear_list_model_scale = 2131296876;

        public static final int linear_more = 2131296877;

        public static final int linear_next = 2131296878;

        public static final int linear_no_list = 2131296879;

        public static final int linear_ojrat = 2131296880;

        public static final int linear_pass = 2131296881;

        public static final int linear_pass_wifi = 2131296882;

        public static final int linear_price = 2131296883;

        public static final int linear_profit = 2131296884;

        public static final int linear_profit_ojrat = 2131296885;

        public static final int linear_recycler = 2131296886;

        public static final int linear_serial_device_setting = 2131296887;

        public static final int linear_setting = 2131296888;

        public static final int linear_show_model_scale_selected = 2131296889;

        public static final int linear_switch_btn_alarm = 2131296890;

        public static final int linear_tax = 2131296891;

        public static final int linear_turn_on_wifi = 2131296892;

        public static final int linear_upgrade = 2131296893;

        public static final int linear_waiting = 2131296894;

        public static final int linear_wifi = 2131296895;

        public static final int linearrrr = 2131296896;

        public static final int list_view = 2131296899;

        public static final int marks_label_layout = 2131296904;

        public static final int otherCardReaderRb = 2131296985;

        public static final int powerSpinner = 2131297004;

        public static final int powerSpinnerAyar = 2131297005;

        public static final int powerSpinnerAyarTarget = 2131297006;

        public static final int powerSpinnerGheymatHarGeram = 2131297007;

        public static final int powerSpinnerInvoiceCurrencyUnit = 2131297008;

        public static final int powerSpinnerInvoiceFormat = 2131297009;

        public static final int powerSpinnerInvoiceNumberFormat = 2131297010;

        public static final int powerSpinnerKalaTypes = 2131297011;

        public static final int powerSpinnerModelScale = 2131297012;

        public static final int powerSpinnerOther = 2131297013;

        public static final int powerSpinnerSeke = 2131297014;

        public static final int powerSpinner_kala_types = 2131297015;

        public static final int progress_loader = 2131297025;

        public static final int radio750 = 2131297027;

        public static final int radio900 = 2131297028;

        public static final int radio995 = 2131297029;

        public static final int radio999 = 2131297030;

        public static final int radioBuy = 2131297031;

        public static final int radioDontWantDongel = 2131297032;

        public static final int radioDontWantDongelSetting = 2131297033;

        public static final int radioExchange = 2131297034;

        public static final int radioGPAyar = 2131297035;

        public static final int radioGPCardReader = 2131297036;

        public static final int radioGPDongel = 2131297037;

        public static final int radioGPDongelSetting = 2131297038;

        public static final int radioGPSaleBuy = 2131297039;

        public static final int radioGPTypeFactor = 2131297040;

        public static final int radioSale = 2131297041;

        public static final int radioWantDongel = 2131297042;

        public static final int radioWantDongelSetting = 2131297043;

        public static final int rbKeysan = 2131297045;

        public static final int rbSamane = 2131297046;

        public static final int rbTetst = 2131297047;

        public static final int rbTis = 2131297048;

        public static final int rbVosogh = 2131297049;

        public static final int recyclerViewCheque = 2131297052;

        public static final int recyclerViewFactors = 2131297053;

        public static final int recyclerViewFilterFactor = 2131297054;

        public static final int recyclerViewInfoCheque = 2131297055;

        public static final int recyclerViewItems = 2131297056;

        public static final int recyclerViewPdf = 2131297057;

        public static final int recycler_view_price = 2131297059;

        public static final int recycler_view_wifi = 2131297060;

        public static final int rgSendType = 2131297062;

        public static final int saveCashInfo = 2131297070;

        public static final int scroll = 2131297076;

        public static final int stepIndicatorWizard = 2131297145;

        public static final int tabLayoutConversion = 2131297154;

        public static final int tabLayoutProformaInvoice = 2131297155;

        public static final int tabLayoutReporting = 2131297156;

        public static final int tabLayoutSetting = 2131297157;

        public static final int tablayout = 2131297159;

        public static final int textView = 2131297180;

        public static final int thisCardReaderRb = 2131297190;

        public static final int tv1 = 2131297208;

        public static final int tv2 = 2131297209;

        public static final int tvAccountOwner = 2131297210;

        public static final int tvAddress = 2131297211;

        public static final int tvAddressDialog = 2131297212;

        public static final int tvAddressFinalFactor = 2131297213;

        public static final int tvAddressStore = 2131297214;

        public static final int tvAyarFactor = 2131297215;

        public static final int tvAyarSeke = 2131297216;

        public static final int tvBuyer = 2131297217;

        public static final int tvBuyerFinalFactor = 2131297218;

        public static final int tvCancellationDescription = 2131297219;

        public static final int tvCashFinalFactor = 2131297220;

        public static final int tvCheque = 2131297221;

        public static final int tvChequeCash = 2131297222;

        public static final int tvChequeFinalFactor = 2131297223;

        public static final int tvCodeMeli = 2131297224;

        public static final int tvCounter = 2131297225;

        public static final int tvCounterFactorItem = 2131297226;

        public static final int tvCurrentVersion = 2131297227;

        public static final int tvDate = 2131297228;

        public static final int tvDateFinalFactor = 2131297229;

        public static final int tvDescription = 2131297230;

        public static final int tvDetailAyar = 2131297231;

        public static final int tvDetailDate = 2131297232;

        public static final int tvDetailGheymatVahed = 2131297233;

        public static final int tvDetailKarmozd = 2131297234;

        public static final int tvDetailMaliat = 2131297235;

        public static final int tvDetailNameItem = 2131297236;

        public static final int tvDetailNumber = 2131297237;

        public static final int tvDetailSod = 2131297238;

        public static final int tvFamilyName = 2131297239;

        public static final int tvFamilyNameListCustomer = 2131297240;

        public static final int tvFinalMablaghWithRebate = 2131297241;

        public static final int tvFinalPriceWithRebate = 2131297242;

        public static final int tvFinalWazn = 2131297243;

        public static final int tvFirstPhoneStore = 2131297244;

        public static final int tvGeram18 = 2131297245;

        public static final int tvGheymatHarGeramFinalFactor = 2131297246;

        public static final int tvGheymatKharid = 2131297247;

        public static final int tvGheymatKol = 2131297248;

        public static final int tvGheymatVahed = 2131297249;

        public static final int tvHeaderAccountOwner = 2131297250;

        public static final int tvHeaderAyar = 2131297251;

        public static final int tvHeaderDate = 2131297252;

        public static final int tvHeaderMablagh = 2131297253;

        public static final int tvHeaderMablaghVahed = 2131297254;

        public static final int tvHeaderNameItem = 2131297255;

        public static final int tvHeaderNumber = 2131297256;

        public static final int tvHeaderOjrat = 2131297257;

        public static final int tvHeaderRadif = 2131297258;

        public static final int tvHeaderSod = 2131297259;

        public static final int tvHeaderTax = 2131297260;

        public static final int tvHeaderTypeKala = 2131297261;

        public static final int tvHeaderTypeTransaction = 2131297262;

        public static final int tvHeaderWazn = 2131297263;

        public static final int tvInternalNum = 2131297264;

        public static final int tvInvoiceDate = 2131297265;

        public static final int tvInvoiceGheymatHarGeram = 2131297266;

        public static final int tvInvoiceNum = 2131297267;

        public static final int tvInvoiceNumFinalFactor = 2131297268;

        public static final int tvInvoiceTaxIdCanceled = 2131297269;

        public static final int tvInvoiceTaxIdSent = 2131297270;

        public static final int tvInvoiceTime = 2131297271;

        public static final int tvJamKol = 2131297272;

        public static final int tvKalaTypes = 2131297273;

        public static final int tvMablagh = 2131297274;

        public static final int tvMablaghFactor = 2131297275;

        public static final int tvMablaghFinalFactor = 2131297276;

        public static final int tvMablaghKol = 2131297277;

        public static final int tvMablaghKolFinalFactor = 2131297278;

        public static final int tvMablaghPardakhti = 2131297279;

        public static final int tvMablaghPardakhtiFinalFactor = 2131297280;

        public static final int tvMablaghPardakhtiLetter = 2131297281;

        public static final int tvMablaghPardakhtiWithLetter = 2131297282;

        public static final int tvMablaghProfitCustome = 2131297283;

        public static final int tvMablaghSource = 2131297284;

        public static final int tvMablaghTala = 2131297285;

        public static final int tvMablaghTalaSource = 2131297286;

        public static final int tvMablaghTalaTarget = 2131297287;

        public static final int tvMablaghTarget = 2131297288;

        public static final int tvMablaghVahedFactor = 2131297289;

        public static final int tvMablaghWithRebate = 2131297290;

        public static final int tvMablaghWithoutRebate = 2131297291;

        public static final int tvMaliatFactor = 2131297292;

        public static final int tvMerchantCode = 2131297293;

        public static final int tvMerchantName = 2131297294;

        public static final int tvName = 2131297295;

        public static final int tvNameBank = 2131297296;

        public static final int tvNameFamilyNameSaler = 2131297297;

        public static final int tvNameItemFactor = 2131297298;

        public static final int tvNameItemFactorTwoSyllabubs = 2131297299;

        public static final int tvNameListCustomer = 2131297300;

        public static final int tvNameStore = 2131297301;

        public static final int tvNameWifiDongel = 2131297302;

        public static final int tvNationalCode = 2131297303;

        public static final int tvNationalCodeDialog = 2131297304;

        public static final int tvNationalCodeFinalFactor = 2131297305;

        public static final int tvNumberFactor = 2131297306;

        public static final int tvOjrat = 2131297307;

        public static final int tvOjratFactor = 2131297308;

        public static final int tvOjratFinalFactor = 2131297309;

        public static final int tvPhone = 2131297310;

        public static final int tvPhoneListCustomer = 2131297311;

        public static final int tvProfit7 = 2131297312;

        public static final int tvProfitCustome = 2131297313;

        public static final int tvProfitDifference = 2131297314;

        public static final int tvQuestion = 2131297315;

        public static final int tvRadif = 2131297316;

        public static final int tvRadifFactor = 2131297317;

        public static final int tvRadifFinalFactor = 2131297318;

        public static final int tvRadifListCustomer = 2131297319;

        public static final int tvRebate = 2131297320;

        public static final int tvRebateFinalFactor = 2131297321;

        public static final int tvReceivedModelScale = 2131297322;

        public static final int tvRecordsNum = 2131297323;

        public static final int tvRemaining = 2131297324;

        public static final int tvRemainingCheque = 2131297325;

        public static final int tvResult = 2131297326;

        public static final int tvResultCreateBackup = 2131297327;

        public static final int tvResultPay = 2131297328;

        public static final int tvResultRestoreBackup = 2131297329;

        public static final int tvRowContent = 2131297330;

        public static final int tvRowvalue = 2131297331;

        public static final int tvSearchCustomer = 2131297332;

        public static final int tvSecondPhoneStore = 2131297333;

        public static final int tvSendType = 2131297334;

        public static final int tvSendingDescription = 2131297335;

        public static final int tvSerial = 2131297336;

        public static final int tvShomare = 2131297337;

        public static final int tvShomareFactor = 2131297338;

        public static final int tvSodFactor = 2131297339;

        public static final int tvSodFinalFactor = 2131297340;

        public static final int tvStatusSave = 2131297341;

        public static final int tvSubtitle = 2131297342;

        public static final int tvSumBuy = 2131297343;

        public static final int tvSumExchange = 2131297344;

        public static final int tvSumExchangeAndBuy = 2131297345;

        public static final int tvSumRebate = 2131297346;

        public static final int tvSumSale = 2131297347;

        public static final int tvSumTax = 2131297348;

        public static final int tvTax = 2131297349;

        public static final int tvTaxId = 2131297350;

        public static final int tvTaxKarmozd = 2131297351;

        public static final int tvTaxProfit = 2131297352;

        public static final int tvTelephone = 2131297353;

        public static final int tvTelephoneFinalFactor = 2131297354;

        public static final int tvTextConfirm = 2131297355;

        public static final int tvTextDelete = 2131297356;

        public static final int tvTime = 2131297357;

        public static final int tvTimeCurrentServer = 2131297358;

        public static final int tvTimeFinalFactor = 2131297359;

        public static final int tvTimerClose = 2131297360;

        public static final int tvTitle = 2131297361;

        public static final int tvTitleDialog = 2131297362;

        public static final int tvTitleGheymatVahed = 2131297363;

        public static final int tvTitleMablagh = 2131297364;

        public static final int tvTitleMablaghSource = 2131297365;

        public static final int tvTitleMablaghTarget = 2131297366;

        public static final int tvTitleWaznTarget = 2131297367;

        public static final int tvTotalBuyFactors = 2131297368;

        public static final int tvTotalExchangeFactors = 2131297369;

        public static final int tvTotalPardakhti = 2131297370;

        public static final int tvTotalRebateFactors = 2131297371;

        public static final int tvTotalSaleFactors = 2131297372;

        public static final int tvTotalTax = 2131297373;

        public static final int tvTypeTransactionFactor = 2131297374;

        public static final int tvTypeTransactionFinalFactor = 2131297375;

        public static final int tvTypesKalaFactor = 2131297376;

        public static final int tvTypesKalaFinalFactor = 2131297377;

        public static final int tvUpdateTimeSeke = 2131297378;

        public static final int tvValueSeke = 2131297379;

        public static final int tvWazn = 2131297380;

        public static final int tvWaznFactor = 2131297381;

        public static final int tvWaznFinalFactor = 2131297382;

        public static final int tvWaznTarget = 2131297383;

        public static final int tvWeightSeke = 2131297384;

        public static final int tv_R01_value = 2131297385;

        public static final int tv_check_internet = 2131297386;

        public static final int tv_close_dialog = 2131297387;

        public static final int tv_connect_to = 2131297388;

        public static final int tv_enter_pass_wifi = 2131297389;

        public static final int tv_final_price = 2131297390;

        public static final int tv_gold_price = 2131297391;

        public static final int tv_info = 2131297392;

        public static final int tv_label_serial = 2131297393;

        public static final int tv_list_empty = 2131297394;

        public static final int tv_made_gold = 2131297395;

        public static final int tv_model_scale = 2131297396;

        public static final int tv_name_store = 2131297397;

        public static final int tv_name_wifi = 2131297398;

        public static final int tv_name_wifi_connected = 2131297399;

        public static final int tv_name_wifi_dialog = 2131297400;

        public static final int tv_percentage_battery = 2131297401;

        public static final int tv_phone_zarbaha = 2131297402;

        public static final int tv_profit_ojrat_price = 2131297403;

        public static final int tv_recive_from_tcp = 2131297404;

        public static final int tv_serial_device = 2131297405;

        public static final int tv_serial_dongel = 2131297406;

        public static final int tv_status = 2131297407;

        public static final int tv_status_tcp_socket = 2131297408;

        public static final int tv_subtitle = 2131297409;

        public static final int tv_tax_price = 2131297410;

        public static final int tv_timer = 2131297411;

        public static final int tv_update_time = 2131297412;

        public static final int tv_upgrade_info = 2131297413;

        public static final int tv_value = 2131297414;

        public static final int tv_version = 2131297415;

        public static final int tv_wait = 2131297416;

        public static final int txt_marks_recy = 2131297417;

        public static final int txt_subject_recy = 2131297418;

        public static final int uid = 2131297419;

        public static final int uidNo = 2131297420;

        public static final int viewLeftLocation = 2131297427;

        public static final int viewLeftPhone = 2131297428;

        public static final int viewLeftSaler = 2131297429;

        public static final int viewPager2 = 2131297430;

        public static final int viewPager2ProformaInvoice = 2131297431;

        public static final int viewPager2Reporting = 2131297432;

        public static final int viewPagerConversion = 2131297433;

        public static final int viewPagerSetting = 2131297434;

        public static final int viewPagerWizard = 2131297435;

        public static final int viewRightLocation = 2131297436;

        public static final int viewRightPhone = 2131297437;

        public static final int viewRightSaler = 2131297438;

        private id() {}
    }

    public static final class layout {

        public static final int activity_final_factors = 2131492892;

        public static final int activity_main = 2131492893;

        public static final int activity_proforma_invoice = 2131492894;

        public static final int activity_purchase = 2131492895;

        public static final int activity_reporting = 2131492896;

        public static final int activity_show_factor = 2131492897;

        public static final int activity_show_factor_cons = 2131492898;

        public static final int activity_showlist_customer = 2131492899;

        public static final int activity_splash_screen = 2131492900;

        public static final int activity_wizard = 2131492901;

        public static final int clock_analog = 2131492903;

        public static final int dialog_add_buyer = 2131492920;

        public static final int dialog_add_cheque = 2131492921;

        public static final int dialog_alert_upgrade = 2131492922;

        public static final int dialog_ayar_conversion = 2131492923;

        public static final int dialog_change_profit = 2131492924;

        public static final int dialog_choose_backup = 2131492925;

        public static final int dialog_confirm_create_backup = 2131492926;

        public static final int dialog_confirm_deletion = 2131492927;

        public static final int dialog_conversion = 2131492928;

        public static final int dialog_delete_factor = 2131492929;

        public static final int dialog_detail = 2131492930;

        public static final int dialog_detail_customer = 2131492931;

        public static final int dialog_detail_other = 2131492932;

        public static final int dialog_detail_sale = 2131492933;

        public static final int dialog_detail_sale_pelak = 2131492934;

        public static final int dialog_detail_sale_seke = 2131492935;

        public static final int dialog_edit_abshode_factor = 2131492936;

        public static final int dialog_edit_other_factor = 2131492937;

        public static final int dialog_edit_pelak_factor = 2131492938;

        public static final int dialog_edit_sale_factor = 2131492939;

        public static final int dialog_edit_seke_factor = 2131492940;

        public static final int dialog_error = 2131492941;

        public static final int dialog_exit = 2131492942;

        public static final int dialog_factor_before = 2131492943;

        public static final int dialog_info_shomare = 2131492944;

        public static final int dialog_pass_wifi = 2131492945;

        public static final int dialog_price = 2131492946;

        public static final int dialog_question_cancell_invoice = 2131492947;

        public static final int dialog_question_send_to_taxpayer = 2131492948;

        public static final int dialog_rebate_sale = 2131492949;

        public static final int dialog_save_sale = 2131492950;

        public static final int dialog_searchable_spinner = 2131492951;

        public static final int dialog_send_type = 2131492952;

        public static final int dialog_serial_dongel = 2131492953;

        public static final int dialog_setting = 2131492954;

        public static final int dialog_show_cash_proforma_invoice = 2131492955;

        public static final int dialog_show_cheque_info = 2131492956;

        public static final int dialog_show_cheques_proforma_invoice = 2131492957;

        public static final int dialog_status_server = 2131492958;

        public static final int dialog_wifi_info = 2131492959;

        public static final int fragment_abshode = 2131492961;

        public static final int fragment_commnucation_with_dongel = 2131492962;

        public static final int fragment_conversion_ayar_to_another_ayar = 2131492963;

        public static final int fragment_conversion_money_to_coins = 2131492964;

        public static final int fragment_conversion_money_to_gold = 2131492965;

        public static final int fragment_final = 2131492966;

        public static final int fragment_list_wifi = 2131492967;

        public static final int fragment_main = 2131492968;

        public static final int fragment_other2 = 2131492969;

        public static final int fragment_other_proforma_invoice = 2131492970;

        public static final int fragment_pelak = 2131492971;

        public static final int fragment_reporting_factor = 2131492972;

        public static final int fragment_sale2 = 2131492973;

        public static final int fragment_sale_proforma_invoice = 2131492974;

        public static final int fragment_seke = 2131492975;

        public static final int fragment_serial_device = 2131492976;

        public static final int fragment_serial_dongel = 2131492977;

        public static final int fragment_setting_alarm = 2131492978;

        public static final int fragment_setting_backup = 2131492979;

        public static final int fragment_setting_dongel = 2131492980;

        public static final int fragment_setting_forget_wifi = 2131492981;

        public static final int fragment_setting_info_store = 2131492982;

        public static final int fragment_setting_logo = 2131492983;

        public static final int fragment_setting_scale_model = 2131492984;

        public static final int fragment_setting_serial_device = 2131492985;

        public static final int fragment_setting_taxpayers = 2131492986;

        public static final int fragment_setting_upgrade = 2131492987;

        public static final int fragment_turn_on_wifi = 2131492988;

        public static final int grid_view_item_factor = 2131492989;

        public static final int grid_view_item_factor_customer1 = 2131492990;

        public static final int grid_view_item_factor_new = 2131492991;

        public static final int grid_view_item_final_list = 2131492992;

        public static final int grid_view_proforma_invoice_other = 2131492993;

        public static final int grid_view_proforma_invoice_sale = 2131492994;

        public static final int gridview_list_factor = 2131492995;

        public static final int header_recyclerview_list_cheques = 2131492996;

        public static final int header_recyclerview_pdf = 2131492997;

        public static final int header_recyclerview_pdf_customer1 = 2131492998;

        public static final int header_recyclerview_pdf_new = 2131492999;

        public static final int header_table_proforma_invoice_other = 2131493000;

        public static final int header_table_proforma_invoice_sale = 2131493001;

        public static final int item_grid_view_list_customer = 2131493003;

        public static final int item_recycler_filter_factor = 2131493004;

        public static final int item_recycler_info_cheque = 2131493005;

        public static final int item_recycler_list_factor = 2131493006;

        public static final int item_recycler_pos_print = 2131493007;

        public static final int item_recycler_price = 2131493008;

        public static final int item_recycler_view_cheque = 2131493009;

        public static final int item_recycler_view_wifi = 2131493010;

        public static final int item_recyclerview = 2131493011;

        public static final int my_spinner = 2131493063;

        public static final int pdf_a5_customer1 = 2131493070;

        public static final int pdf_a5_format1 = 2131493071;

        public static final int pdf_a5_format2 = 2131493072;

        public static final int print_pos_tempalte = 2131493092;

        public static final int recycler_marks = 2131493093;

        private layout() {}
    }

    public static final class menu {

        public static final int menu_main = 2131623936;

        private menu() {}
    }

    public static final class mipmap {

        public static final int add_circle_ic = 2131689472;

        public static final int bill_128 = 2131689473;

        public static final int customer_ic = 2131689474;

        public static final int ic_launcher = 2131689475;

        public static final int ic_launcher_round = 2131689476;

        public static final int list_factor = 2131689477;

        public static final int print_ic = 2131689478;

        public static final int zarbaha = 2131689479;

        private mipmap() {}
    }

    public static final class raw {

        public static final int notification = 2131820544;

        private raw() {}
    }

    public static final class string {

        public static final int BankColon = 2131886080;

        public static final int Calculations = 2131886081;

        public static final int Do_not_connect_to_wifi = 2131886082;

        public static final int InvoiceTaxIdCanceledColon = 2131886083;

        public static final int InvoiceTaxIdSentColon = 2131886084;

        public static final int JamKolColon = 2131886085;

        public static final int MatnDelkhah = 2131886087;

        public static final int MobileColon = 2131886088;

        public static final int MoneyToman = 2131886089;

        public static final int ProformaFactors = 2131886090;

        public static final int SerialChequeColon = 2131886091;

        public static final int Sharh = 2131886092;

        public static final int Shomareh = 2131886093;

        public static final int SoratHesabColon = 2131886094;

        public static final int Valid = 2131886095;

        public static final int ZamanColon = 2131886096;

        public static final int ZarbahaArchive = 2131886097;

        public static final int ZarbahaConfigResponse = 2131886098;

        public static final int ZarbahaDateTime = 2131886099;

        public static final int ZarbahaGetError = 2131886100;

        public static final int ZarbahaKalaTypes = 2131886101;

        public static final int ZarbahaMessage = 2131886102;

        public static final int ZarbahaMessageDelete = 2131886103;

        public static final int ZarbahaMessageEdit = 2131886104;

        public static final int ZarbahaOption = 2131886105;

        public static final int ZarbahaPrivateKeyResponse = 2131886106;

        public static final int ZarbahaRowContent = 2131886107;

        public static final int ZarbahaServerResponse = 2131886108;

        public static final int ZarbahaSetting = 2131886109;

        public static final int ZarbahaShopName = 2131886110;

        public static final int ZarbahaText1 = 2131886111;

        public static final int ZarbahaText2 = 2131886112;

        public static final int ZarbahaText2Delete = 2131886113;

        public static final int ZarbahaThreePrice = 2131886114;

        public static final int ZarbahaUpgrade = 2131886115;

        public static final int abshode = 2131886143;

        public static final int accountOwner = 2131886144;

        public static final int accountOwnerColon = 2131886145;

        public static final int action_swap = 2131886146;

        public static final int add = 2131886147;

        public static final int addCustomer = 2131886148;

        public static final int addDongel = 2131886149;

        public static final int add_cheque = 2131886150;

        public static final int address = 2131886151;

        public static final int addressColon = 2131886152;

        public static final int app_name = 2131886154;

        public static final int attention = 2131886156;

        public static final int ayar = 2131886157;

        public static final int ayarColon = 2131886158;

        public static final int between = 2131886159;

        public static final int bigger = 2131886160;

        public static final int buy = 2131886167;

        public static final int buyer = 2131886168;

        public static final int buyerColon = 2131886169;

        public static final int buyerFinal = 2131886170;

        public static final int calculate = 2131886171;

        public static final int callCompany = 2131886172;

        public static final int canNot = 2131886173;

        public static final int canNotSendFactor = 2131886174;

        public static final int cancelInvoiceAgain = 2131886175;

        public static final int canceledBefore = 2131886176;

        public static final int cash = 2131886177;

        public static final int cashColon = 2131886178;

        public static final int change_wifi = 2131886179;

        public static final int chequeAddSuccessfully = 2131886183;

        public static final int chequeColon = 2131886184;

        public static final int cheques = 2131886185;

        public static final int choose_wifi = 2131886186;

        public static final int choose_wifi_from_list = 2131886187;

        public static final int click_app = 2131886189;

        public static final int conncet = 2131886190;

        public static final int connectionError = 2131886191;

        public static final int conversionAyarToAnotherAyar = 2131886192;

        public static final int convertMoneyToGold = 2131886193;

        public static final int counter_record = 2131886195;

        public static final int createBackup = 2131886196;

        public static final int creatingBackup = 2131886197;

        public static final int customer = 2131886198;

        public static final int customerDeleted = 2131886199;

        public static final int customerHasFactor = 2131886200;

        public static final int customerName = 2131886201;

        public static final int customers = 2131886202;

        public static final int date = 2131886203;

        public static final int dateColon = 2131886204;

        public static final int delete = 2131886205;

        public static final int deleteFactor = 2131886206;

        public static final int deleteSuccessfully = 2131886207;

        public static final int deleteText = 2131886208;

        public static final int deleteTextFactor = 2131886209;

        public static final int deleteUnsuccessfully = 2131886210;

        public static final int description = 2131886211;

        public static final int details = 2131886212;

        public static final int dont_want_to_use_dongel = 2131886216;

        public static final int edit = 2131886217;

        public static final int editBuy = 2131886218;

        public static final int editExchange = 2131886219;

        public static final int editModel = 2131886220;

        public static final int editSale = 2131886221;

        public static final int editSuccessfully = 2131886222;

        public static final int end = 2131886223;

        public static final int enter = 2131886224;

        public static final int enterSerialDevice = 2131886225;

        public static final int enterSerialDongel = 2131886226;

        public static final int enter_imei = 2131886227;

        public static final int enter_pass = 2131886228;

        public static final int equal = 2131886229;

        public static final int errorHappen = 2131886230;

        public static final int exchange = 2131886233;

        public static final int exitMessage = 2131886234;

        public static final int exportation = 2131886236;

        public static final int facterSavedInSamane = 2131886240;

        public static final int factor = 2131886241;

        public static final int factorSave = 2131886242;

        public static final int factors = 2131886243;

        public static final int failed = 2131886244;

        public static final int familyName = 2131886245;

        public static final int familyNameColon = 2131886246;

        public static final int fee = 2131886247;

        public static final int fillAllFields = 2131886248;

        public static final int finalFactors = 2131886249;

        public static final int finalPrice = 2131886250;

        public static final int finalWaznColon = 2131886251;

        public static final int final_price = 2131886252;

        public static final int forget_current_wifi = 2131886253;

        public static final int fromAyar = 2131886254;

        public static final int fromColon = 2131886255;

        public static final int getStatus = 2131886256;

        public static final int gheymat = 2131886257;

        public static final int gheymatAyar18 = 2131886258;

        public static final int gheymatGeram18Colon = 2131886259;

        public static final int gheymatHarGeram = 2131886260;

        public static final int gheymatHarGeramColon = 2131886261;

        public static final int gheymatKol = 2131886262;

        public static final int gheymatVahed = 2131886263;

        public static final int gheymatVahed18Colon = 2131886264;

        public static final int gheymatVahedColon = 2131886265;

        public static final int go_to_next_page = 2131886266;

        public static final int goldWeight = 2131886267;

        public static final int gold_made = 2131886268;

        public static final int gold_price = 2131886269;

        public static final int harGeram18Ayar = 2131886270;

        public static final int hasFactor = 2131886271;

        public static final int hello_blank_fragment = 2131886272;

        public static final int imie_device = 2131886275;

        public static final int info_buyer = 2131886276;

        public static final int internalNumColon = 2131886277;

        public static final int invoiceCanceledBefore = 2131886278;

        public static final int invoiceCancelled = 2131886279;

        public static final int invoiceNum = 2131886280;

        public static final int invoiceNumColon = 2131886281;

        public static final int invoiceNumWithInternal = 2131886282;

        public static final int invoiceSentBefore = 2131886283;

        public static final int kalaType = 2131886285;

        public static final int kalaTypeColon = 2131886286;

        public static final int karmozdColon = 2131886287;

        public static final int karmozdPoliColon = 2131886288;

        public static final int last_update_nerkh = 2131886289;

        public static final int latest_version_is_ready = 2131886290;

        public static final int listCustomer = 2131886291;

        public static final int listFactors = 2131886292;

        public static final int list_is_empty = 2131886293;

        public static final int mabalghFinalWithRebateColon = 2131886309;

        public static final int mablagh = 2131886310;

        public static final int mablaghColon = 2131886311;

        public static final int mablaghEachGeramInAyarSourceColon = 2131886312;

        public static final int mablaghEachGeramInAyarTargetColon = 2131886313;

        public static final int mablaghFinalWithoutRebateColon = 2131886314;

        public static final int mablaghKol = 2131886315;

        public static final int mablaghKolCalculatedColon = 2131886316;

        public static final int mablaghKolRounded = 2131886317;

        public static final int mablaghPardakhtiColon = 2131886318;

        public static final int mablaghProfit7Colon = 2131886319;

        public static final int mablaghTalaColon = 2131886320;

        public static final int mablaghVahedColon = 2131886321;

        public static final int mablaghWithRebate = 2131886322;

        public static final int mablaghWithRebateColon = 2131886323;

        public static final int mablaghWithoutRebate = 2131886324;

        public static final int mablaghWithoutRebateColon = 2131886325;

        public static final int maliat = 2131886326;

        public static final int maliatBarSodColon = 2131886327;

        public static final int maliatColon = 2131886328;

        public static final int memoryIdColon = 2131886351;

        public static final int merchant_code = 2131886352;

        public static final int mobileStoreColon = 2131886353;

        public static final int model_scale = 2131886354;

        public static final int mustbe15 = 2131886417;

        public static final int name = 2131886418;

        public static final int nameAndFamilyNameRequired = 2131886419;

        public static final int nameColon = 2131886420;

        public static final int nameFamliyNameSalerColon = 2131886421;

        public static final int nameItem = 2131886422;

        public static final int nameItemColon = 2131886423;

        public static final int nameWifiDongel = 2131886424;

        public static final int nationalCode = 2131886425;

        public static final int nationalCodeColon = 2131886426;

        public static final int no = 2131886427;

        public static final int noFactorForSave = 2131886428;

        public static final int noPriceForFactor = 2131886429;

        public static final int noResponseRecive = 2131886430;

        public static final int no_model_for_scale = 2131886431;

        public static final int notCancelBefore = 2131886432;

        public static final int notFound = 2131886433;

        public static final int notFoundString = 2131886434;

        public static final int notSendBefore = 2131886435;

        public static final int notValid = 2131886436;

        public static final int not_connected_to_internet = 2131886437;

        public static final int number = 2131886439;

        public static final int numberColon = 2131886440;

        public static final int ojrat = 2131886441;

        public static final int ojratColon = 2131886442;

        public static final int ojratTable = 2131886443;

        public static final int ojrat_price = 2131886444;

        public static final int open_app = 2131886445;

        public static final int other = 2131886446;

        public static final int otherError = 2131886447;

        public static final int pass_not_correct = 2131886448;

        public static final int passwordColon = 2131886449;

        public static final int pelak = 2131886455;

        public static final int pending = 2131886456;

        public static final int phone = 2131886457;

        public static final int phoneStoreColon = 2131886458;

        public static final int ping_internet = 2131886459;

        public static final int ping_wifi = 2131886460;

        public static final int previewFactor = 2131886462;

        public static final int previousFactor = 2131886463;

        public static final int priceToman = 2131886464;

        public static final int print = 2131886465;

        public static final int printFactor = 2131886466;

        public static final int profit = 2131886467;

        public static final int profitColon = 2131886468;

        public static final int profitDarsadColon = 2131886469;

        public static final int profit_ojrat = 2131886470;

        public static final int profit_price = 2131886471;

        public static final int radif = 2131886472;

        public static final int radifCompelete = 2131886473;

        public static final int radifKamel = 2131886474;

        public static final int realized = 2131886475;

        public static final int rebate = 2131886476;

        public static final int rebateColon = 2131886477;

        public static final int rebateMoneyColon = 2131886478;

        public static final int reciveSuccessfully = 2131886479;

        public static final int reciveUnSuccessfully = 2131886480;

        public static final int recording = 2131886481;

        public static final int restoreBackup = 2131886482;

        public static final int restoringBackup = 2131886483;

        public static final int sale = 2131886484;

        public static final int save = 2131886485;

        public static final int saveFactor = 2131886486;

        public static final int savePreviousFactor = 2131886487;

        public static final int saved = 2131886488;

        public static final int searchBy = 2131886489;

        public static final int section_format = 2131886494;

        public static final int seke = 2131886495;

        public static final int select = 2131886496;

        public static final int selectCustomer = 2131886497;

        public static final int sendInvoiceAgain = 2131886498;

        public static final int sendSuccessfully = 2131886499;

        public static final int sendUnscuccessfully = 2131886500;

        public static final int send_message_successfully = 2131886501;

        public static final int send_message_unsucessfully = 2131886502;

        public static final int serialDevice = 2131886503;

        public static final int serial_dongel = 2131886504;

        public static final int shomareFactor = 2131886505;

        public static final int shomarehFactor = 2131886506;

        public static final int shouldCancellInvoice = 2131886507;

        public static final int shouldInvoiceSend = 2131886508;

        public static final int showLess = 2131886509;

        public static final int showMore = 2131886510;

        public static final int smaller = 2131886513;

        public static final int socketDongelIsConnect = 2131886514;

        public static final int socketDongelIsNotConnect = 2131886515;

        public static final int socket_not_connected = 2131886516;

        public static final int sod = 2131886517;

        public static final int sodColon = 2131886518;

        public static final int startShomarehFactorColon = 2131886519;

        public static final int status = 2131886520;

        public static final int statusCancellation = 2131886521;

        public static final int statusSend = 2131886522;

        public static final int status_server = 2131886524;

        public static final int subjectColon = 2131886525;

        public static final int successful = 2131886526;

        public static final int sumBuy = 2131886527;

        public static final int sumExchangeAndBuy = 2131886528;

        public static final int sumExchnage = 2131886529;

        public static final int sumSale = 2131886530;

        public static final int sumTax = 2131886531;

        public static final int tala18AyarColon = 2131886533;

        public static final int tax = 2131886534;

        public static final int tax_price = 2131886535;

        public static final int telephone = 2131886536;

        public static final int telephoneColon = 2131886537;

        public static final int time = 2131886538;

        public static final int timeColon = 2131886539;

        public static final int tinsColon = 2131886540;

        public static final int title_activity_custom_step = 2131886541;

        public static final int toAyar = 2131886542;

        public static final int total_buy = 2131886543;

        public static final int total_exchange = 2131886544;

        public static final int total_payments = 2131886545;

        public static final int total_rebate = 2131886546;

        public static final int total_sale = 2131886547;

        public static final int touch_here = 2131886548;

        public static final int tryAgain = 2131886549;

        public static final int turn_on_wifi = 2131886550;

        public static final int typeTransaction = 2131886551;

        public static final int typeTransactionColon = 2131886552;

        public static final int type_transaction = 2131886553;

        public static final int unselect = 2131886554;

        public static final int untilColon = 2131886555;

        public static final int upgrade = 2131886556;

        public static final int userNameColon = 2131886557;

        public static final int wait = 2131886560;

        public static final int waitForCancelingInvoice = 2131886561;

        public static final int waitForSendingInvoice = 2131886562;

        public static final int want_to_use_dongel = 2131886563;

        public static final int warning = 2131886564;

        public static final int wazn = 2131886565;

        public static final int waznColon = 2131886566;

        public static final int waznTalaGeram = 2131886567;

        public static final int weightColon = 2131886568;

        public static final int whetherCreateBackup = 2131886569;

        public static final int whetherRestoreBackup = 2131886570;

        public static final int wifi = 2131886571;

        public static final int wifiOff = 2131886572;

        public static final int wifi_is_off_waiting = 2131886573;

        public static final int withOutName = 2131886574;

        public static final int withoutDesc = 2131886575;

        public static final int wrong_pass = 2131886576;

        public static final int yes = 2131886577;

        private string() {}
    }

    public static final class style {

        public static final int CalculationLinearInReport = 2131951898;

        public static final int Circular = 2131951902;

        public static final int CornerCut = 2131951903;

        public static final int DiamondCut = 2131951905;

        public static final int InvoiceTableHeaderTextViewStyle = 2131951906;

        public static final int RoundedSquare = 2131951976;

        public static final int SpecificCornerCut = 2131952053;

        public static final int SpecificCornerRounded = 2131952054;

        public static final int TextViewGridviewListFactor = 2131952223;

        public static final int Theme_AppCompat_Light_NoActionBar_FullScreen = 2131952245;

        public static final int Theme_Chortke = 2131952247;

        public static final int animation_dialog1 = 2131952815;

        public static final int btnCalStyle = 2131952816;

        public static final int cardViewListFinalFactor = 2131952817;

        public static final int counterOverride = 2131952818;

        public static final int counterText = 2131952819;

        public static final int editTextAddBuyer = 2131952820;

        public static final int editTextDialogShowCash = 2131952821;

        public static final int editTextInfoStoreSettingFragment = 2131952822;

        public static final int edtStyle = 2131952823;

        public static final int edtStyleDateFilterReporting = 2131952824;

        public static final int factorTableRowsTextViewStyle = 2131952825;

        public static final int factorTextViewRightStyle = 2131952826;

        public static final int headerListCustomer = 2131952827;

        public static final int headerListFactor = 2131952828;

        public static final int headerRecyclerViewCheques = 2131952829;

        public static final int headerTableItemsFinalFactor = 2131952830;

        public static final int headerTableProformaInvoiceSale = 2131952831;

        public static final int infoBuyerTextViewResponseStyle = 2131952832;

        public static final int infoBuyerTextViewStyle = 2131952833;

        public static final int infoInvoiceResponseTextViewStyle = 2131952834;

        public static final int infoInvoiceTextViewStyle = 2131952835;

        public static final int labelBottomFinalFactor = 2131952836;

        public static final int labelDialogShowCash = 2131952837;

        public static final int layoutEditTextInfoStoreSettingFragment = 2131952838;

        public static final int leftTextViewFinalFactor = 2131952839;

        public static final int linearBtnCal = 2131952840;

        public static final int linearCardViewListFactor = 2131952841;

        public static final int linearDialogShowCash = 2131952842;

        public static final int preFactorCalculationLayout = 2131952843;

        public static final int preFactorCalculationTextView = 2131952844;

        public static final int preFactorTextViewEditDialogStyle = 2131952845;

        public static final int preFactorTextViewHeaderStyle = 2131952846;

        public static final int preFactorTextViewResponseEditDialogStyle = 2131952847;

        public static final int preFactorTextViewRowsStyle = 2131952848;

        public static final int responseConversion = 2131952849;

        public static final int styleEditTextDialogEdit = 2131952850;

        public static final int styleTextViewDialogEdit = 2131952851;

        public static final int styleTextViewRight = 2131952852;

        public static final int textViewInfoBuyerFinalFactor = 2131952853;

        public static final int textViewResponseInfoBuyerFinalFactor = 2131952854;

        public static final int textviewResponseCalculationFactorStyle = 2131952855;

        public static final int tvInfoCheque = 2131952856;

        public static final int tvResponseDialogShowCash = 2131952857;

        public static final int tvRightAddBuyer = 2131952858;

        public static final int tvRightInfoCustomerProformaInvoice = 2131952859;

        public static final int tvStyle = 2131952860;

        private style() {}
    }

    public static final class xml {

        public static final int backup_rules = 2132082688;

        public static final int data_extraction_rules = 2132082689;

        public static final int provider_paths = 2132082690;

        private xml() {}
    }
}
