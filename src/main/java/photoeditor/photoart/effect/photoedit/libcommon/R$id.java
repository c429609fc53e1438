package photoeditor.photoart.effect.photoedit.libcommon;

public final class R$id {
  public static int access_limit_tip = 0x7f08000f;

  public static int ad_body_view = 0x7f080045;

  public static int ad_call_action_view = 0x7f080046;

  public static int ad_headline_view = 0x7f080047;

  public static int ad_icon_view = 0x7f080048;

  public static int ad_icon_view_container = 0x7f080049;

  public static int ad_media = 0x7f08004a;

  public static int ad_saving_top_view = 0x7f08004b;

  public static int adjust_content = 0x7f08004d;

  public static int adjust_list = 0x7f08004f;

  public static int admob_view = 0x7f080051;

  public static int back_ad_container = 0x7f08005f;

  public static int back_space_view = 0x7f080060;

  public static int blur_content = 0x7f080068;

  public static int blur_list = 0x7f080069;

  public static int blur_type_list = 0x7f08006a;

  public static int border_color_list = 0x7f08006b;

  public static int bottom_bar = 0x7f08006d;

  public static int bottom_container = 0x7f080070;

  public static int bottom_makeup_scroll_view = 0x7f080073;

  public static int btn_add_photo = 0x7f08007b;

  public static int btn_album = 0x7f08007d;

  public static int btn_back = 0x7f08007e;

  public static int btn_brush = 0x7f080086;

  public static int btn_cancel = 0x7f080087;

  public static int btn_clear = 0x7f08008a;

  public static int btn_close = 0x7f08008b;

  public static int btn_confirm = 0x7f08008d;

  public static int btn_continue = 0x7f08008e;

  public static int btn_contrast = 0x7f08008f;

  public static int btn_crop = 0x7f080090;

  public static int btn_delete = 0x7f080092;

  public static int btn_download = 0x7f080093;

  public static int btn_eraser = 0x7f080097;

  public static int btn_filter = 0x7f080099;

  public static int btn_flip = 0x7f08009a;

  public static int btn_free_for_new_user = 0x7f08009c;

  public static int btn_gallery = 0x7f08009f;

  public static int btn_glitch = 0x7f0800a0;

  public static int btn_manage = 0x7f0800a1;

  public static int btn_mirror = 0x7f0800a2;

  public static int btn_ok = 0x7f0800a3;

  public static int btn_one_time_purchase = 0x7f0800a4;

  public static int btn_redo = 0x7f0800a9;

  public static int btn_rotate_left = 0x7f0800ab;

  public static int btn_rotate_right = 0x7f0800ac;

  public static int btn_star_1 = 0x7f0800b2;

  public static int btn_star_2 = 0x7f0800b3;

  public static int btn_star_3 = 0x7f0800b4;

  public static int btn_star_4 = 0x7f0800b5;

  public static int btn_star_5 = 0x7f0800b6;

  public static int btn_start = 0x7f0800b7;

  public static int btn_swap = 0x7f0800b9;

  public static int btn_translate_bottom = 0x7f0800bc;

  public static int btn_translate_left = 0x7f0800bd;

  public static int btn_translate_right = 0x7f0800be;

  public static int btn_translate_top = 0x7f0800bf;

  public static int btn_undo = 0x7f0800c0;

  public static int btn_vip_close = 0x7f0800c2;

  public static int btn_zoom_in = 0x7f0800c3;

  public static int btn_zoom_out = 0x7f0800c4;

  public static int bucket_list = 0x7f0800c5;

  public static int card_continue = 0x7f0800cc;

  public static int checked_view = 0x7f0800d6;

  public static int circle_dot = 0x7f0800d9;

  public static int click_view = 0x7f0800db;

  public static int content_list = 0x7f0800e7;

  public static int continue_content = 0x7f0800e9;

  public static int continue_loading = 0x7f0800ea;

  public static int des_container = 0x7f0800fd;

  public static int double_seekbar_adjust_glitch_progress = 0x7f08010a;

  public static int double_seekbar_adjust_progress = 0x7f08010b;

  public static int fb_image = 0x7f080129;

  public static int filter_content = 0x7f08012e;

  public static int filter_pager_indicator = 0x7f08012f;

  public static int frame_content = 0x7f08013c;

  public static int func_content = 0x7f08013f;

  public static int func_name = 0x7f080140;

  public static int graffiti_color_list = 0x7f080146;

  public static int icon = 0x7f080152;

  public static int icon_container = 0x7f080153;

  public static int image_view_crop = 0x7f08015b;

  public static int item_frame = 0x7f080162;

  public static int item_glitch = 0x7f080163;

  public static int item_none = 0x7f080164;

  public static int iv_banner = 0x7f080166;

  public static int iv_icon = 0x7f080167;

  public static int iv_indicator = 0x7f080168;

  public static int iv_rate = 0x7f080169;

  public static int iv_rate_close = 0x7f08016a;

  public static int light = 0x7f080176;

  public static int list_frame = 0x7f08017d;

  public static int list_glitch = 0x7f08017e;

  public static int list_scale = 0x7f080181;

  public static int loading_indicator_view = 0x7f080187;

  public static int ly_des = 0x7f080188;

  public static int name = 0x7f0801c6;

  public static int none_icon = 0x7f0801d1;

  public static int none_selected_view = 0x7f0801d2;

  public static int pager_bg = 0x7f0801df;

  public static int pager_bg_indicator = 0x7f0801e0;

  public static int pager_filter = 0x7f0801e1;

  public static int pager_indicator = 0x7f0801e2;

  public static int pager_sticker = 0x7f0801e3;

  public static int photo_list = 0x7f0801f0;

  public static int rate_content = 0x7f0801fa;

  public static int rate_hand = 0x7f0801fb;

  public static int save_progress_bar = 0x7f080209;

  public static int saving_ad_container = 0x7f08020a;

  public static int saving_txt_container = 0x7f08020b;

  public static int seekbar = 0x7f08022d;

  public static int seekbar_adjust_filter_progress = 0x7f08022e;

  public static int seekbar_adjust_frame_progress = 0x7f08022f;

  public static int seekbar_adjust_progress = 0x7f080230;

  public static int seekbar_change_blur_size = 0x7f080231;

  public static int seekbar_change_border_width = 0x7f080232;

  public static int seekbar_change_paint_width = 0x7f080235;

  public static int selected_photo_list = 0x7f080238;

  public static int selected_view = 0x7f080239;

  public static int shadow_progress = 0x7f08023b;

  public static int shadow_thumb = 0x7f08023c;

  public static int single_seekbar_adjust_glitch_progress = 0x7f080247;

  public static int star_container = 0x7f080259;

  public static int swap_photo_tip = 0x7f080267;

  public static int top_bar = 0x7f080291;

  public static int tv_crop_wh = 0x7f0802a1;

  public static int txt_ad_advertiser = 0x7f0802a3;

  public static int txt_blur_type_name = 0x7f0802a5;

  public static int txt_count = 0x7f0802a6;

  public static int txt_group_name = 0x7f0802a7;

  public static int txt_limit_tip = 0x7f0802a8;

  public static int txt_loading_progress = 0x7f0802a9;

  public static int txt_name = 0x7f0802ab;

  public static int txt_new_user_des = 0x7f0802ac;

  public static int txt_new_user_free = 0x7f0802ad;

  public static int txt_one_time = 0x7f0802ae;

  public static int txt_one_time_purchase_price = 0x7f0802af;

  public static int txt_photo_count = 0x7f0802b1;

  public static int txt_place = 0x7f0802b2;

  public static int txt_progress = 0x7f0802b3;

  public static int txt_progress_bg = 0x7f0802b4;

  public static int txt_rate = 0x7f0802b5;

  public static int txt_saving = 0x7f0802b7;

  public static int txt_select_photo_tip = 0x7f0802b8;

  public static int txt_size = 0x7f0802b9;

  public static int txt_sub_price = 0x7f0802ba;

  public static int txt_title = 0x7f0802bb;

  public static int txt_vip_title = 0x7f0802bd;

  public static int ucv_content = 0x7f0802be;

  public static int view_continue_arrow_head = 0x7f0802c6;

  public static int view_func = 0x7f0802c8;

  public static int view_loading = 0x7f0802c9;

  public static int view_lock_flag = 0x7f0802ca;

  public static int view_overlay = 0x7f0802cd;

  public static int view_saved_success = 0x7f0802ce;
}
