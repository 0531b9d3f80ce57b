#!/usr/bin/env bash
# Remakes the placeholder art of buttons: each PNG is one solid shape (pill or rect) with a short word on it,
# 20px high at density 1 (DejaVu Sans Condensed Bold 14px: the word 10-11px high). Text colour "cut" cuts the word
# out of the shape, for art that the code tints or colour-filters (the word then shows what is behind the button).
# Needs ImageMagick (apt-get install imagemagick). Run from the project's root: bash build/placeholders.sh
set -e
out=src/main/res/drawable
font=/usr/share/fonts/truetype/dejavu/DejaVuSansCondensed-Bold.ttf
make() { # name shape fill text-colour word
  local w; w=$(convert -font $font -pointsize 14 label:"$5" -format %w info:)
  w=$((w + 6)); [ "$2" = rect ] && w=$((w - 2)); [ $w -lt 28 ] && w=28
  local shape="rectangle 0,0 $((w - 1)),19"; [ "$2" = pill ] && shape="roundrectangle 0,0 $((w - 1)),19 9,9"
  convert -size ${w}x20 xc:none -fill "$3" -draw "$shape" \
    -font $font -pointsize 14 -gravity center \
    $([ "$4" = cut ] && echo "( -clone 0 -alpha transparent -fill black -annotate +0+0 $5 ) -compose DstOut -composite" \
      || echo "-fill $4 -annotate +0+0 $5") -strip "PNG32:$out/$1.png"
}
while read -r name shape fill text word; do
  [ -n "$name" ] && [ "${name#\#}" = "$name" ] && make "$name" "$shape" "$fill" "$text" "$word"
done <<'LIST'
ic_close_black_24dp          pill #5E35B1 white Close
ic_back                      pill #37474F white Back
ic_next                      pill #37474F white Next
ic_done_white_24dp           pill #2E7D32 white Done
ic_check_circle_24           pill #00897B white OK
ic_check_box_black_24dp      rect #00897B white All
ic_save                      pill #00695C white Save
ic_add                       rect #1565C0 cut Add
ic_add_black_24dp            pill #1565C0 white Add
ic_add_account               rect #1565C0 white Add
ic_add_light                 rect #1E88E5 white Add
blank_single                 rect #9E9E9E cut One
blank_row                    rect #9E9E9E cut Row
ic_board_add                 pill #0277BD white New
ic_home_24px                 pill #6D4C41 cut Home
ic_delete_white_24dp         pill #C62828 white Delete
ic_edit_white_24dp           pill #EF6C00 white Edit
ic_unarchive_24              pill #00897B white Return
ic_file_download_white_24dp  pill #00695C white Save
ic_heart_outline             pill #3D5AFE white Like
ic_heart_filled              pill #D81B60 white Liked
ic_info_24dp                 pill #4527A0 white Info
ic_info_placeholder          pill #4527A0 white Info
ic_instagram                 rect #AD1457 white Insta
ic_more_vert_white_24dp      pill #424242 white More
ic_plan_premium              pill #F5B400 black Pro
ic_search_24                 pill #283593 cut Search
ic_share_black_24dp          pill #00838F white Share
ic_outline_repeat_24         pill #5D4037 white Loop
ic_baseline_repeat_one_24    pill #F9A825 black Loop1
ic_baseline_volume_up_24     pill #2E7D32 white Sound
ic_baseline_volume_off_24    pill #B71C1C white Muted
media_ic_play_circle         pill #E0E0E0 black Play
ic_pause_24                  pill #FFD54F black Pause
LIST
