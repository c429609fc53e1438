package photoeditor.photoart.effect.photoedit.libcommon;

public final class R$drawable {
  public static int abc_back_cancel_btn_bg = 0x7f07002c;

  public static int abc_back_confirm_btn_bg = 0x7f07002d;

  public static int abc_bg_back_content = 0x7f07002e;

  public static int abc_bg_back_dialog = 0x7f07002f;

  public static int abc_blur_add_photo = 0x7f070031;

  public static int abc_bottom_adjust = 0x7f070032;

  public static int abc_bottom_bg = 0x7f070033;

  public static int abc_bottom_blur = 0x7f070034;

  public static int abc_bottom_border = 0x7f070035;

  public static int abc_bottom_crop = 0x7f070036;

  public static int abc_bottom_draw = 0x7f070037;

  public static int abc_bottom_edit = 0x7f070038;

  public static int abc_bottom_effect = 0x7f070039;

  public static int abc_bottom_filter = 0x7f07003a;

  public static int abc_bottom_fit = 0x7f07003b;

  public static int abc_bottom_frame = 0x7f07003c;

  public static int abc_bottom_glitch = 0x7f07003d;

  public static int abc_bottom_original = 0x7f07003e;

  public static int abc_bottom_ratio = 0x7f07003f;

  public static int abc_bottom_sticker = 0x7f070040;

  public static int abc_bottom_template = 0x7f070041;

  public static int abc_bottom_text = 0x7f070042;

  public static int abc_bounded_ripple_bg = 0x7f070043;

  public static int abc_btn_ok_bg = 0x7f070050;

  public static int abc_circle_bounded_ripple_bg = 0x7f07005a;

  public static int abc_confirm = 0x7f07005b;

  public static int abc_draw_blush_n = 0x7f070064;

  public static int abc_draw_blush_s = 0x7f070065;

  public static int abc_draw_eraser_n = 0x7f070066;

  public static int abc_draw_eraser_s = 0x7f070067;

  public static int abc_draw_redo_disable = 0x7f070068;

  public static int abc_draw_redo_enable = 0x7f070069;

  public static int abc_draw_undo_disable = 0x7f07006a;

  public static int abc_draw_undo_enable = 0x7f07006b;

  public static int abc_edit_flip = 0x7f07006c;

  public static int abc_edit_full = 0x7f07006d;

  public static int abc_edit_inside = 0x7f07006e;

  public static int abc_edit_mirror = 0x7f07006f;

  public static int abc_edit_zoom_in = 0x7f070071;

  public static int abc_edit_zoom_out = 0x7f070072;

  public static int abc_filter_adjust = 0x7f070073;

  public static int abc_filter_contrast = 0x7f070074;

  public static int abc_filter_seekbar_bg = 0x7f070075;

  public static int abc_gallery_limit_tip_bg = 0x7f070076;

  public static int abc_gallery_manage_btn = 0x7f070077;

  public static int abc_glitch_none_selected_bg = 0x7f070078;

  public static int abc_home_crown_pro = 0x7f07007b;

  public static int abc_ic_ad_unlock = 0x7f070081;

  public static int abc_ic_cancel = 0x7f070083;

  public static int abc_ic_confirm = 0x7f070086;

  public static int abc_ic_selected = 0x7f07008f;

  public static int abc_none = 0x7f0700a2;

  public static int abc_photo_clear = 0x7f0700a5;

  public static int abc_photo_delete = 0x7f0700a6;

  public static int abc_progressbar_progress = 0x7f0700a8;

  public static int abc_rate_close = 0x7f0700a9;

  public static int abc_rate_star_checked = 0x7f0700aa;

  public static int abc_rate_star_unchecked = 0x7f0700ab;

  public static int abc_rate_tip_hand = 0x7f0700ac;

  public static int abc_rate_top_bg = 0x7f0700ad;

  public static int abc_ratio_fb_post_n = 0x7f0700b1;

  public static int abc_ratio_full_n = 0x7f0700b2;

  public static int abc_ratio_ins_1_1_n = 0x7f0700b3;

  public static int abc_ratio_ins_4_5_n = 0x7f0700b4;

  public static int abc_ratio_ins_story_n = 0x7f0700b5;

  public static int abc_ratio_list_item_bg = 0x7f0700b6;

  public static int abc_ratio_poto_post_n = 0x7f0700b7;

  public static int abc_ratio_twitter_header_n = 0x7f0700b8;

  public static int abc_ratio_twitter_post_n = 0x7f0700b9;

  public static int abc_ratio_youtube_conver_n = 0x7f0700ba;

  public static int abc_red_circle = 0x7f0700bb;

  public static int abc_red_rounded_rectangle_bg = 0x7f0700bc;

  public static int abc_ripple_bg = 0x7f0700bd;

  public static int abc_seekbar_progress = 0x7f0700c3;

  public static int abc_seekbar_progress_txt_bg = 0x7f0700c4;

  public static int abc_seekbar_thumb = 0x7f0700c5;

  public static int abc_selector_adjust_dot = 0x7f0700c9;

  public static int abc_selector_bg_indicator_line = 0x7f0700ca;

  public static int abc_selector_blur_add_photo = 0x7f0700cb;

  public static int abc_selector_filter_group_name_txt = 0x7f0700cc;

  public static int abc_selector_filter_indicator_dot = 0x7f0700cd;

  public static int abc_selector_ic_blush = 0x7f0700ce;

  public static int abc_selector_ic_eraser = 0x7f0700cf;

  public static int abc_selector_redo = 0x7f0700d0;

  public static int abc_selector_undo = 0x7f0700d5;

  public static int abc_selector_vip_close_bg = 0x7f0700d6;

  public static int abc_selector_vip_price_bg = 0x7f0700d7;

  public static int abc_selector_vip_price_point = 0x7f0700d8;

  public static int abc_selector_vip_price_txt = 0x7f0700d9;

  public static int abc_selector_vip_price_txt2 = 0x7f0700da;

  public static int abc_shape_circle = 0x7f0700e3;

  public static int abc_single_photo_edit_close = 0x7f0700ea;

  public static int abc_single_photo_edit_filter = 0x7f0700eb;

  public static int abc_single_photo_edit_flip = 0x7f0700ec;

  public static int abc_single_photo_edit_mirror = 0x7f0700ed;

  public static int abc_single_photo_edit_rotate_left = 0x7f0700ee;

  public static int abc_single_photo_edit_rotate_right = 0x7f0700ef;

  public static int abc_single_photo_edit_slide_bottom = 0x7f0700f0;

  public static int abc_single_photo_edit_slide_left = 0x7f0700f1;

  public static int abc_single_photo_edit_slide_right = 0x7f0700f2;

  public static int abc_single_photo_edit_slide_top = 0x7f0700f3;

  public static int abc_single_photo_edit_swap = 0x7f0700f4;

  public static int abc_single_photo_edit_zoom_in = 0x7f0700f5;

  public static int abc_single_photo_edit_zoom_out = 0x7f0700f6;

  public static int abc_swap_photo_tip_bg = 0x7f0700fe;

  public static int abc_top_back = 0x7f070114;

  public static int abc_vip_btn_continue = 0x7f070116;

  public static int abc_vip_btn_continue_bg = 0x7f070117;

  public static int abc_vip_continue_arrow_head = 0x7f070118;

  public static int abc_vip_continue_light = 0x7f070119;

  public static int abc_vip_func_img = 0x7f07011a;

  public static int ad_call_btn_bg = 0x7f07011b;

  public static int ad_choice_bg = 0x7f07011c;

  public static int dialog_save_ok_btn_bg = 0x7f070142;

  public static int dialog_saving_no_ad_bg = 0x7f070143;

  public static int ic_vip_filter_lock = 0x7f070152;
}
