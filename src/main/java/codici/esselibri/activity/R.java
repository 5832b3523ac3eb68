package codici.esselibri.activity;

public final class R {
    public static final class anim {
        public static final int grow_fade_in_center=0x7f040000;
        public static final int shrink_fade_out_center=0x7f040001;
    }
    public static final class array {
        public static final int intervalloCronologiaArray=0x7f060000;
        public static final int intervalloCronologiaValues=0x7f060001;
    }
    public static final class attr {
        public static final int animationDuration=0x7f010000;
        public static final int closedHandle=0x7f010007;
        public static final int content=0x7f010003;
        public static final int decreaseButton=0x7f01000d;
        public static final int handle=0x7f010002;
        public static final int idleTimeout=0x7f01000c;
        public static final int increaseButton=0x7f01000e;
        public static final int linearFlying=0x7f010004;
        public static final int openedHandle=0x7f010006;
        public static final int position=0x7f010001;
        public static final int transitionDrawable=0x7f010008;
        public static final int transitionDrawableLength=0x7f010009;
        public static final int transitionTextColorDown=0x7f01000b;
        public static final int transitionTextColorUp=0x7f01000a;
        public static final int visibility=0x7f01000f;
        public static final int weight=0x7f010005;
    }
    public static final class drawable {
        public static final int arrow_down_disabled=0x7f020000;
        public static final int arrow_down_normal=0x7f020001;
        public static final int arrow_down_pressed=0x7f020002;
        public static final int arrow_up_disabled=0x7f020003;
        public static final int arrow_up_normal=0x7f020004;
        public static final int arrow_up_pressed=0x7f020005;
        public static final int bottom_bar=0x7f020006;
        public static final int btn_default=0x7f020007;
        public static final int btn_default_normal=0x7f020008;
        public static final int btn_default_normal_disable=0x7f020009;
        public static final int btn_default_normal_disable_focused=0x7f02000a;
        public static final int btn_default_pressed=0x7f02000b;
        public static final int btn_default_selected=0x7f02000c;
        public static final int checkbox=0x7f02000d;
        public static final int cod1=0x7f02000e;
        public static final int cod2=0x7f02000f;
        public static final int cod3=0x7f020010;
        public static final int cod4=0x7f020011;
        public static final int cost=0x7f020012;
        public static final int frame=0x7f020013;
        public static final int h_separator=0x7f020014;
        public static final int header_landscape=0x7f020015;
        public static final int header_portrait=0x7f020016;
        public static final int i_btn=0x7f020017;
        public static final int i_btn_normal=0x7f020018;
        public static final int i_btn_pressed=0x7f020019;
        public static final int i_title_gradient=0x7f02001a;
        public static final int ic_left_black=0x7f02001b;
        public static final int ic_left_white=0x7f02001c;
        public static final int ic_menu_attachment=0x7f02001d;
        public static final int ic_menu_attachment_plus=0x7f02001e;
        public static final int ic_menu_back=0x7f02001f;
        public static final int ic_menu_categories=0x7f020020;
        public static final int ic_menu_delete=0x7f020021;
        public static final int ic_menu_play_clip=0x7f020022;
        public static final int ic_menu_play_clip_x_small=0x7f020023;
        public static final int ic_menu_preferences=0x7f020024;
        public static final int ic_menu_recent_history=0x7f020025;
        public static final int ic_menu_rotate=0x7f020026;
        public static final int ic_menu_search=0x7f020027;
        public static final int ic_menu_search_small=0x7f020028;
        public static final int ic_menu_search_x_small=0x7f020029;
        public static final int ic_menu_star=0x7f02002a;
        public static final int ic_menu_star_white=0x7f02002b;
        public static final int ic_menu_star_y=0x7f02002c;
        public static final int ic_right_black=0x7f02002d;
        public static final int ic_right_white=0x7f02002e;
        public static final int icon=0x7f02002f;
        public static final int note=0x7f020030;
        public static final int roundrect=0x7f020031;
        public static final int soft_bg_gradient=0x7f020032;
        public static final int splash=0x7f020033;
        public static final int splash_landscape=0x7f020034;
        public static final int switcher_arrow_down=0x7f020035;
        public static final int switcher_arrow_up=0x7f020036;
        public static final int testatacontitolo=0x7f020037;
        public static final int testatacontitolo_landscape=0x7f020038;
        public static final int title_bar=0x7f020039;
    }
    public static final class id {
        public static final int advanced_stub=0x7f07003e;
        public static final int advanced_stub_inflated=0x7f07003f;
        public static final int aggiorna_annotazione=0x7f070014;
        public static final int aggiorna_view_layout=0x7f070012;
        public static final int annotazione=0x7f070013;
        public static final int annotazioni_view_layout=0x7f070015;
        public static final int art_label=0x7f070030;
        public static final int articolo_detail_view=0x7f07001a;
        public static final int articolo_webview=0x7f07001f;
        public static final int bottom=0x7f070001;
        public static final int btn_avanzata=0x7f07003b;
        public static final int btn_cercaTestuale=0x7f070047;
        public static final int btn_fatto=0x7f07000b;
        public static final int btn_indice=0x7f070048;
        public static final int btn_maniglia=0x7f070049;
        public static final int btn_vaiArticolo=0x7f070045;
        public static final int capo=0x7f070019;
        public static final int collapsedLayout=0x7f070018;
        public static final int dettagli_articolo=0x7f07001d;
        public static final int disposizioni_list=0x7f070026;
        public static final int disposizioni_row_layout=0x7f070022;
        public static final int disposizioni_row_text=0x7f070023;
        public static final int disposizioni_title=0x7f070025;
        public static final int disposizioni_view_layout=0x7f070024;
        public static final int edit_annotazione=0x7f070016;
        public static final int et_a=0x7f07000a;
        public static final int et_a_ricerca=0x7f070011;
        public static final int et_artnum=0x7f070044;
        public static final int et_da=0x7f070009;
        public static final int et_da_ricerca=0x7f070010;
        public static final int et_ricerca=0x7f070046;
        public static final int et_search_text=0x7f07003a;
        public static final int expandableIndiceArticoliView=0x7f070034;
        public static final int expandableListView=0x7f070040;
        public static final int freccia_l=0x7f07001c;
        public static final int freccia_r=0x7f07001e;
        public static final int function_bar_layout=0x7f07002b;
        public static final int home_grid_item=0x7f07002a;
        public static final int home_list=0x7f070028;
        public static final int home_view_layout=0x7f070027;
        public static final int image_splash=0x7f07004f;
        public static final int indice_articoli_view_layout=0x7f070031;
        public static final int items_list=0x7f07003d;
        public static final int left=0x7f070002;
        public static final int lista_articoli_row_layout=0x7f070036;
        public static final int lista_articoli_row_text=0x7f070037;
        public static final int lista_articoli_view_layout=0x7f070038;
        public static final int ll_da_a_container=0x7f070008;
        public static final int ll_da_a_container_ricerca=0x7f07000f;
        public static final int ll_spinner_container1=0x7f07000c;
        public static final int main_index_layout=0x7f070029;
        public static final int modifica=0x7f070017;
        public static final int naviga_provvedimento_result_list=0x7f07004a;
        public static final int naviga_provvedimento_view_layout=0x7f070041;
        public static final int naviga_provvedimento_view_layout_search_form=0x7f070043;
        public static final int naviga_provvedimento_view_layout_search_on=0x7f070042;
        public static final int note_dettagli=0x7f070020;
        public static final int note_webview=0x7f070021;
        public static final int num_art_label=0x7f07002f;
        public static final int preferiti_row_layout=0x7f07004b;
        public static final int right=0x7f070003;
        public static final int rubrica_articolo=0x7f070035;
        public static final int search_row=0x7f070039;
        public static final int spinner_gruppi=0x7f07000d;
        public static final int sud1_bar=0x7f070033;
        public static final int sud_title_label=0x7f07002e;
        public static final int tbtn_da_a=0x7f070007;
        public static final int tbtn_da_a_ricerca=0x7f07000e;
        public static final int tbtn_note=0x7f070005;
        public static final int tbtn_testo=0x7f070004;
        public static final int tbtn_testo_note=0x7f070006;
        public static final int title=0x7f07002c;
        public static final int title_bar_container=0x7f07001b;
        public static final int title_bar_container_index=0x7f070032;
        public static final int title_right_btn=0x7f07002d;
        public static final int top=0x7f070000;
        public static final int tv_risultati_ricerca_abbr=0x7f07004d;
        public static final int tv_risultati_ricerca_label=0x7f07004e;
        public static final int tv_risultati_ricerca_num=0x7f07004c;
        public static final int tw_risultati=0x7f07003c;
    }
    public static final class layout {
        public static final int advanced_search_stub_import=0x7f030000;
        public static final int advanced_search_stub_import_ricerca_view=0x7f030001;
        public static final int advanced_search_switcher_view=0x7f030002;
        public static final int aggiorna_view=0x7f030003;
        public static final int annotazioni_view=0x7f030004;
        public static final int collapsed_capo_articolo_layout=0x7f030005;
        public static final int dettaglio_articoli_view=0x7f030006;
        public static final int disposizioni_row=0x7f030007;
        public static final int disposizioni_view=0x7f030008;
        public static final int expanded_capo_articolo_layout=0x7f030009;
        public static final int home_view=0x7f03000a;
        public static final int home_view_grid_item=0x7f03000b;
        public static final int i_title=0x7f03000c;
        public static final int indice_articoli_divider=0x7f03000d;
        public static final int indice_articoli_row=0x7f03000e;
        public static final int indice_articoli_view=0x7f03000f;
        public static final int last_index_articoli_row=0x7f030010;
        public static final int lista_articoli_row=0x7f030011;
        public static final int lista_articoli_view=0x7f030012;
        public static final int main=0x7f030013;
        public static final int naviga_provvedimento_view=0x7f030014;
        public static final int ricerca_field=0x7f030015;
        public static final int risultati_ricerca_row=0x7f030016;
        public static final int splash=0x7f030017;
        public static final int switcher_view=0x7f030018;
    }
    public static final class string {
        public static final int app_name=0x7f080001;
        public static final int db_version=0x7f080000;
        public static final int naviga_provvedimento_items=0x7f080003;
        public static final int splash_screen=0x7f080002;
    }
    public static final class style {
        public static final int SwitcherPopupAnimation=0x7f090004;
        public static final int Widget=0x7f090000;
        public static final int Widget_Button=0x7f090001;
        public static final int iBtn=0x7f090003;
        public static final int iTitleTheme=0x7f090005;
        public static final int iWindowTitleBackground=0x7f090002;
    }
    public static final class styleable {
        public static final int[] Panel= { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007 };
        public static final int Panel_animationDuration=0;
        public static final int Panel_closedHandle=7;
        public static final int Panel_content=3;
        public static final int Panel_handle=2;
        public static final int Panel_linearFlying=4;
        public static final int Panel_openedHandle=6;
        public static final int Panel_position=1;
        public static final int Panel_weight=5;
        public static final int[] SmoothButton= { 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b };
        public static final int SmoothButton_transitionDrawable=0;
        public static final int SmoothButton_transitionDrawableLength=1;
        public static final int SmoothButton_transitionTextColorDown=3;
        public static final int SmoothButton_transitionTextColorUp=2;
        public static final int[] Switcher= { 0x7f010000, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f };
        public static final int Switcher_animationDuration=0;
        public static final int Switcher_decreaseButton=2;
        public static final int Switcher_idleTimeout=1;
        public static final int Switcher_increaseButton=3;
        public static final int Switcher_visibility=4;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
}
