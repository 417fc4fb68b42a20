/*
 * Holds named int constants that identify styles, themes, text appearances and shapes, so other
 * code can pass one number instead of a name. The class has no methods and no mutable state, so
 * nothing needs to be called in any order. Entries fall into runs of consecutive values, and the
 * runs are separated by gaps that no name here uses. Within most runs the names sort in
 * character-code order, but line order follows the values wherever the two differ.
 */
package h71;

/**
 * Every field is a static final int set from a literal, so it is a compile-time constant. Java
 * copies such values into each class that reads them, so changing a number here has no effect on a
 * user until that user is recompiled. No two fields share a value, so any mix of them can serve as
 * case labels in one switch without a duplicate-label error. The largest value, 2132019136, is
 * 15464511 below Integer.MAX_VALUE, and every value is positive.
 */
public final class Style {
    /**
     * Opens a run of 55 values, 2132017535 through 2132017589, that rise by one per line with no
     * gaps. Within it, an entry's position equals its value minus 2132017535. For example, Button
     * at 2132017536 is at position 1.
     */
    public static final int Component_Zalvara_AlertDialog_CheckBox = 2132017535;
    public static final int Component_Zalvara_Button = 2132017536;
    public static final int Component_Zalvara_Button_Circular = 2132017537;
    public static final int Component_Zalvara_Button_Large = 2132017538;
    /**
     * "Large" sorts before "Large_Medium", a shorter name before its own extensions.
     * "Large_Medium_…" then sorts before "Large_WithLeftIcon" because 'M' (77) is below 'W' (87).
     * That gives 2132017538, then 2132017539 to 2132017541, then 2132017542.
     */
    public static final int Component_Zalvara_Button_Large_Medium = 2132017539;
    public static final int Component_Zalvara_Button_Large_Medium_WithLeftIcon = 2132017540;
    public static final int Component_Zalvara_Button_Large_Medium_WithRightIcon = 2132017541;
    public static final int Component_Zalvara_Button_Large_WithLeftIcon = 2132017542;
    public static final int Component_Zalvara_Button_Large_WithRightIcon = 2132017543;
    public static final int Component_Zalvara_Button_Medium = 2132017544;
    public static final int Component_Zalvara_Button_Medium_Medium = 2132017545;
    public static final int Component_Zalvara_Button_Medium_Medium_WithLeftIcon = 2132017546;
    public static final int Component_Zalvara_Button_Medium_Medium_WithRightIcon = 2132017547;
    public static final int Component_Zalvara_Button_Medium_WithLeftIcon = 2132017548;
    public static final int Component_Zalvara_Button_Medium_WithRightIcon = 2132017549;
    public static final int Component_Zalvara_Button_Small = 2132017550;
    public static final int Component_Zalvara_Button_Small_Medium = 2132017551;
    public static final int Component_Zalvara_Button_Small_Medium_WithLeftIcon = 2132017552;
    public static final int Component_Zalvara_Button_Small_Medium_WithRightIcon = 2132017553;
    public static final int Component_Zalvara_Button_Small_WithLeftIcon = 2132017554;
    public static final int Component_Zalvara_Button_Small_WithRightIcon = 2132017555;
    /**
     * XLarge follows Small because 'X' (88) sorts after 'S' (83). Its values continue the same run
     * without a break, from 2132017556.
     */
    public static final int Component_Zalvara_Button_XLarge = 2132017556;
    public static final int Component_Zalvara_Button_XLarge_Medium = 2132017557;
    public static final int Component_Zalvara_Button_XLarge_Medium_WithLeftIcon = 2132017558;
    public static final int Component_Zalvara_Button_XLarge_Medium_WithRightIcon = 2132017559;
    public static final int Component_Zalvara_Button_XLarge_WithLeftIcon = 2132017560;
    public static final int Component_Zalvara_Button_XLarge_WithRightIcon = 2132017561;
    public static final int Component_Zalvara_CardView = 2132017562;
    public static final int Component_Zalvara_CardView_WithCorner_ExtraSmall = 2132017563;
    public static final int Component_Zalvara_CardView_WithCorner_Large = 2132017564;
    public static final int Component_Zalvara_CardView_WithCorner_Medium = 2132017565;
    public static final int Component_Zalvara_CardView_WithCorner_Small = 2132017566;
    public static final int Component_Zalvara_Checkbox = 2132017567;
    public static final int Component_Zalvara_Chip = 2132017568;
    public static final int Component_Zalvara_Chip_Checkable = 2132017569;
    public static final int Component_Zalvara_CircularProgressIndicator = 2132017570;
    public static final int Component_Zalvara_EditText = 2132017571;
    public static final int Component_Zalvara_LinearProgressIndicator = 2132017572;
    /**
     * These sort after LinearProgressIndicator because 'M' follows 'L'. The colour variants Blue,
     * Grey, Outlined and Red are alphabetical and take 2132017574 through 2132017577.
     */
    public static final int Component_Zalvara_Material_Button = 2132017573;
    public static final int Component_Zalvara_Material_Button_Blue = 2132017574;
    public static final int Component_Zalvara_Material_Button_Grey = 2132017575;
    public static final int Component_Zalvara_Material_Button_Outlined = 2132017576;
    public static final int Component_Zalvara_Material_Button_Red = 2132017577;
    public static final int Component_Zalvara_RadioButton = 2132017578;
    public static final int Component_Zalvara_RangeSlider = 2132017579;
    public static final int Component_Zalvara_Slider = 2132017580;
    public static final int Component_Zalvara_Snackbar = 2132017581;
    public static final int Component_Zalvara_SnackbarButton = 2132017582;
    public static final int Component_Zalvara_Switch = 2132017583;
    /**
     * Level2 and Level2_Gradient are adjacent values, 2132017585 and 2132017586, with the shorter
     * name first.
     */
    public static final int Component_Zalvara_TabLayout_Level1 = 2132017584;
    public static final int Component_Zalvara_TabLayout_Level2 = 2132017585;
    public static final int Component_Zalvara_TabLayout_Level2_Gradient = 2132017586;
    public static final int Component_Zalvara_TextField = 2132017587;
    public static final int Component_Zalvara_TextInputLayout_AutoCompleteTextView = 2132017588;
    /**
     * Last value of the first run. The next entry jumps to 2132018000, so the 411 values from
     * 2132017590 to 2132018000 exclusive have no name here.
     */
    public static final int Component_Zalvara_Toolbar_Default = 2132017589;
    /**
     * Starts a run from 2132018000 to 2132018012 that carries straight on into the Shape entries.
     * Here the lines follow the values rather than the names, because "Zalvara…" sorts after
     * "Shape…" in character order.
     */
    public static final int ZalvaraAlertDialog_Button = 2132018000;
    public static final int ZalvaraAlertDialog_Title_Body = 2132018001;
    public static final int ZalvaraAlertDialog_Title_Text = 2132018002;
    public static final int ZalvaraDialog = 2132018003;
    public static final int ZalvaraDialog_RoundedRectLarge = 2132018004;
    public static final int ZalvaraTheme = 2132018005;
    public static final int ZalvaraTheme_TranslucentWindow = 2132018006;
    /**
     * Six shapes, 2132018007 through 2132018012. They are ordered alphabetically (ExtraSmall,
     * Full, Large, Medium, Small), not by size.
     */
    public static final int Shape_None = 2132018007;
    public static final int Shape_Rounded_ExtraSmall = 2132018008;
    public static final int Shape_Rounded_Full = 2132018009;
    public static final int Shape_Rounded_Large = 2132018010;
    public static final int Shape_Rounded_Medium = 2132018011;
    public static final int Shape_Rounded_Small = 2132018012;
    /**
     * This base entry is 2132018093, far below the TextAppearance_Zalvara group at 2132018268. The
     * prefix shared by the names does not mean the values are close.
     */
    public static final int TextAppearance = 2132018093;
    /**
     * In character-code order 'O' (79) sorts before '_' (95), so these overlay names come before
     * TextAppearance_Zalvara. Their values (2132018331 and up) are higher than the entries that
     * follow them.
     */
    public static final int TextAppearanceOverlay_TextColor1 = 2132018331;
    /**
     * TextColor1 through TextColor6 take 2132018331 through 2132018336. The six values from
     * 2132018325 to 2132018330, between InputText and TextColor1, are unnamed.
     */
    public static final int TextAppearanceOverlay_TextColor2 = 2132018332;
    public static final int TextAppearanceOverlay_TextColor3 = 2132018333;
    public static final int TextAppearanceOverlay_TextColor4 = 2132018334;
    public static final int TextAppearanceOverlay_TextColor5 = 2132018335;
    public static final int TextAppearanceOverlay_TextColor6 = 2132018336;
    /**
     * The next entry, BodyLarge, is 2132018271, so 2132018269 and 2132018270 are unused here. An
     * entry's value minus this base therefore does not equal its position in the list.
     */
    public static final int TextAppearance_Zalvara = 2132018268;
    public static final int TextAppearance_Zalvara_BodyLarge = 2132018271;
    public static final int TextAppearance_Zalvara_BodyLarge_Bold = 2132018272;
    public static final int TextAppearance_Zalvara_BodyLarge_Medium = 2132018273;
    public static final int TextAppearance_Zalvara_BodyLarge_Regular = 2132018274;
    public static final int TextAppearance_Zalvara_BodyMedium = 2132018275;
    public static final int TextAppearance_Zalvara_BodyMedium_Bold = 2132018276;
    public static final int TextAppearance_Zalvara_BodyMedium_Medium = 2132018277;
    public static final int TextAppearance_Zalvara_BodyMedium_Regular = 2132018278;
    public static final int TextAppearance_Zalvara_BodySmall = 2132018279;
    public static final int TextAppearance_Zalvara_BodySmall_Bold = 2132018280;
    public static final int TextAppearance_Zalvara_BodySmall_Medium = 2132018281;
    public static final int TextAppearance_Zalvara_BodySmall_Regular = 2132018282;
    /**
     * Button (2132018283) comes before ButtonLarge (2132018284) because a name sorts before any
     * longer name that starts with it. Each button size has its base, then Bold, then Medium.
     */
    public static final int TextAppearance_Zalvara_Button = 2132018283;
    public static final int TextAppearance_Zalvara_ButtonLarge = 2132018284;
    public static final int TextAppearance_Zalvara_ButtonLarge_Bold = 2132018285;
    public static final int TextAppearance_Zalvara_ButtonLarge_Medium = 2132018286;
    public static final int TextAppearance_Zalvara_ButtonMedium = 2132018287;
    public static final int TextAppearance_Zalvara_ButtonMedium_Bold = 2132018288;
    public static final int TextAppearance_Zalvara_ButtonMedium_Medium = 2132018289;
    public static final int TextAppearance_Zalvara_ButtonSmall = 2132018290;
    public static final int TextAppearance_Zalvara_ButtonSmall_Bold = 2132018291;
    public static final int TextAppearance_Zalvara_ButtonSmall_Medium = 2132018292;
    public static final int TextAppearance_Zalvara_ButtonXSmall = 2132018293;
    public static final int TextAppearance_Zalvara_ButtonXSmall_Bold = 2132018294;
    public static final int TextAppearance_Zalvara_ButtonXSmall_Medium = 2132018295;
    /**
     * Skips 2132018296 and 2132018297 after ButtonXSmall_Medium. Each headline level has four
     * entries (base, Bold, Medium, Regular), so level N's base is 2132018298 + 4 × (N − 1). For
     * example, N = 4 gives 2132018310, as listed below. The Body sizes follow the same stride of
     * 4, from 2132018271.
     */
    public static final int TextAppearance_Zalvara_Headline1 = 2132018298;
    public static final int TextAppearance_Zalvara_Headline1_Bold = 2132018299;
    public static final int TextAppearance_Zalvara_Headline1_Medium = 2132018300;
    public static final int TextAppearance_Zalvara_Headline1_Regular = 2132018301;
    public static final int TextAppearance_Zalvara_Headline2 = 2132018302;
    public static final int TextAppearance_Zalvara_Headline2_Bold = 2132018303;
    public static final int TextAppearance_Zalvara_Headline2_Medium = 2132018304;
    public static final int TextAppearance_Zalvara_Headline2_Regular = 2132018305;
    public static final int TextAppearance_Zalvara_Headline3 = 2132018306;
    public static final int TextAppearance_Zalvara_Headline3_Bold = 2132018307;
    public static final int TextAppearance_Zalvara_Headline3_Medium = 2132018308;
    public static final int TextAppearance_Zalvara_Headline3_Regular = 2132018309;
    public static final int TextAppearance_Zalvara_Headline4 = 2132018310;
    public static final int TextAppearance_Zalvara_Headline4_Bold = 2132018311;
    public static final int TextAppearance_Zalvara_Headline4_Medium = 2132018312;
    public static final int TextAppearance_Zalvara_Headline4_Regular = 2132018313;
    public static final int TextAppearance_Zalvara_Headline5 = 2132018314;
    public static final int TextAppearance_Zalvara_Headline5_Bold = 2132018315;
    public static final int TextAppearance_Zalvara_Headline5_Medium = 2132018316;
    public static final int TextAppearance_Zalvara_Headline5_Regular = 2132018317;
    public static final int TextAppearance_Zalvara_Headline6 = 2132018318;
    public static final int TextAppearance_Zalvara_Headline6_Bold = 2132018319;
    public static final int TextAppearance_Zalvara_Headline6_Medium = 2132018320;
    public static final int TextAppearance_Zalvara_Headline6_Regular = 2132018321;
    /**
     * The three Input entries close the run at 2132018324 with no further gap.
     */
    public static final int TextAppearance_Zalvara_InputLabel = 2132018322;
    public static final int TextAppearance_Zalvara_InputSupportingText = 2132018323;
    public static final int TextAppearance_Zalvara_InputText = 2132018324;
    /**
     * Stands alone at 2132018902, 136 below the next entry at 2132019038. "App" sorts before
     * "Zalvara". Theme_Base_ZalvaraDesign, listed later, is 112 lower than this, at 2132018790.
     */
    public static final int ThemeOverlay_App_Snackbar = 2132018902;
    public static final int ThemeOverlay_Zalvara_AlertDialog = 2132019038;
    public static final int ThemeOverlay_Zalvara_AlertDialog_RoundedRectLarge = 2132019039;
    public static final int ThemeOverlay_Zalvara_AutoCompleteTextView = 2132019040;
    /**
     * The CTA run spans 2132019052 to 2132019078, 27 values. It sits 11 values past
     * AutoCompleteTextView at 2132019040. Numbered variants such as Chat_2 directly follow their
     * unnumbered name.
     */
    public static final int ThemeOverlay_Zalvara_CTA_Circular_Filled_Chat = 2132019052;
    public static final int ThemeOverlay_Zalvara_CTA_Circular_Filled_Chat_2 = 2132019053;
    public static final int ThemeOverlay_Zalvara_CTA_Circular_Filled_Close = 2132019054;
    public static final int ThemeOverlay_Zalvara_CTA_Circular_Filled_Close_2 = 2132019055;
    public static final int ThemeOverlay_Zalvara_CTA_Circular_Filled_Connect = 2132019056;
    public static final int ThemeOverlay_Zalvara_CTA_Circular_Filled_Phone = 2132019057;
    public static final int ThemeOverlay_Zalvara_CTA_Circular_Filled_Phone_2 = 2132019058;
    public static final int ThemeOverlay_Zalvara_CTA_Circular_Outline_Chat = 2132019059;
    public static final int ThemeOverlay_Zalvara_CTA_Circular_Outline_Close = 2132019060;
    public static final int ThemeOverlay_Zalvara_CTA_Circular_Outline_Connect = 2132019061;
    public static final int ThemeOverlay_Zalvara_CTA_Circular_Outline_Connect_2 = 2132019062;
    public static final int ThemeOverlay_Zalvara_CTA_Circular_Outline_Connect_3 = 2132019063;
    public static final int ThemeOverlay_Zalvara_CTA_Circular_Outline_Connect_4 = 2132019064;
    public static final int ThemeOverlay_Zalvara_CTA_Circular_Outline_Phone = 2132019065;
    public static final int ThemeOverlay_Zalvara_CTA_Circular_Outline_Phone_2 = 2132019066;
    public static final int ThemeOverlay_Zalvara_CTA_Circular_Outline_Phone_3 = 2132019067;
    public static final int ThemeOverlay_Zalvara_CTA_Circular_Outline_Phone_4 = 2132019068;
    public static final int ThemeOverlay_Zalvara_CTA_Circular_Outline_Phone_5 = 2132019069;
    public static final int ThemeOverlay_Zalvara_CTA_Circular_Outline_Video = 2132019070;
    /**
     * Primary follows Circular because 'P' sorts after 'C'. Negative comes before Outline and Text
     * alphabetically.
     */
    public static final int ThemeOverlay_Zalvara_CTA_Primary_Filled = 2132019071;
    public static final int ThemeOverlay_Zalvara_CTA_Primary_Negative = 2132019072;
    public static final int ThemeOverlay_Zalvara_CTA_Primary_Outline = 2132019073;
    public static final int ThemeOverlay_Zalvara_CTA_Primary_Outline_2 = 2132019074;
    public static final int ThemeOverlay_Zalvara_CTA_Primary_Text = 2132019075;
    public static final int ThemeOverlay_Zalvara_CTA_Primary_Text_2 = 2132019076;
    public static final int ThemeOverlay_Zalvara_CTA_Tooltip = 2132019077;
    public static final int ThemeOverlay_Zalvara_CTA_VIP_Filled = 2132019078;
    /**
     * CTA sorts before CardView because 'T' (84) is below 'a' (97). Note that 2132019079, between
     * VIP_Filled and this entry, is unnamed. From here a gap-free run of 28 values begins, ending
     * at 2132019107.
     */
    public static final int ThemeOverlay_Zalvara_CardView = 2132019080;
    public static final int ThemeOverlay_Zalvara_Checkbox = 2132019081;
    public static final int ThemeOverlay_Zalvara_Chip_Action_Base = 2132019082;
    public static final int ThemeOverlay_Zalvara_Chip_Choice_Base = 2132019083;
    public static final int ThemeOverlay_Zalvara_Chip_Filter = 2132019084;
    /**
     * Input_1 and Input_2 precede Input_Base because the digits '1' (49) and '2' (50) sort below
     * 'B' (66).
     */
    public static final int ThemeOverlay_Zalvara_Chip_Input_1 = 2132019085;
    public static final int ThemeOverlay_Zalvara_Chip_Input_2 = 2132019086;
    public static final int ThemeOverlay_Zalvara_Chip_Input_Base = 2132019087;
    public static final int ThemeOverlay_Zalvara_CircularProgressIndicator = 2132019088;
    public static final int ThemeOverlay_Zalvara_Legacy_CTA_BlueGreenBackgroundGradient = 2132019089;
    public static final int ThemeOverlay_Zalvara_Legacy_CTA_Connect_Filled = 2132019090;
    public static final int ThemeOverlay_Zalvara_Legacy_CTA_Connect_Outline = 2132019091;
    public static final int ThemeOverlay_Zalvara_Legacy_CTA_RenewCtaGradient = 2132019092;
    public static final int ThemeOverlay_Zalvara_Legacy_CTA_SelectZalvaraGradient = 2132019093;
    /**
     * ZalvaraChatCtaGradient (2132019094) comes before WhatsappCtaGradient (2132019095), even
     * though 'Z' (90) sorts after 'W' (87). Line order here tracks the values, not the names.
     */
    public static final int ThemeOverlay_Zalvara_Legacy_CTA_ZalvaraChatCtaGradient = 2132019094;
    public static final int ThemeOverlay_Zalvara_Legacy_CTA_WhatsappCtaGradient = 2132019095;
    public static final int ThemeOverlay_Zalvara_LinearProgressIndicator = 2132019096;
    public static final int ThemeOverlay_Zalvara_Material_Button_Filled_Blue = 2132019097;
    public static final int ThemeOverlay_Zalvara_Material_Button_Filled_Grey = 2132019098;
    public static final int ThemeOverlay_Zalvara_Material_Button_Red_Outline = 2132019099;
    public static final int ThemeOverlay_Zalvara_RadioButton = 2132019100;
    public static final int ThemeOverlay_Zalvara_Slider = 2132019101;
    public static final int ThemeOverlay_Zalvara_Switch = 2132019102;
    public static final int ThemeOverlay_Zalvara_TabLayout_Level1 = 2132019103;
    public static final int ThemeOverlay_Zalvara_TabLayout_Level2 = 2132019104;
    public static final int ThemeOverlay_Zalvara_TabLayout_Level2_Gradient = 2132019105;
    public static final int ThemeOverlay_Zalvara_TextInputLayout = 2132019106;
    /**
     * Ends the 28-value run that began at CardView (2132019080).
     */
    public static final int ThemeOverlay_Zalvara_Toolbar_Default = 2132019107;
    /**
     * Placed after every ThemeOverlay name because 'O' sorts before '_'. Its value 2132018790 is
     * lower than all the ThemeOverlay_Zalvara values listed before it.
     */
    public static final int Theme_Base_ZalvaraDesign = 2132018790;
    /**
     * Holds the largest value in the class, 29 above Toolbar_Default at 2132019107. The 28 values
     * between them are unnamed. "Widget" sorts after every "Theme…" name because 'W' follows 'T'.
     */
    public static final int Widget_App_Tooltip = 2132019136;
}
