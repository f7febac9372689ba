/*
 * Feeds a list of payment choices into a list view, turning each entry into a recycled
 * ChannelItemView. Entries are either marker strings for the add-card, more-cards and more-ways
 * rows, or ChannelModel objects whose name picks the icon and label. One click listener is shared
 * by every row, and each row's entry is stored as a tag on the view that receives the click, so
 * the handler can tell which entry was pressed. The selected item is held here and marked with an
 * indicator icon on each redraw, so setItems and setSelectedItem both call notifyDataSetChanged.
 */
package com.evrera.pay.plugin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrera.pay.code.DicConstants;
import com.evrera.pay.model.ChannelModel;
import com.evrera.pay.util.ViewUtil;
import com.evrera.pay.values.ColorValues;

import java.util.List;
import java.util.Map;

public class ChannelAdapter extends BaseAdapter {

    static final String tag = ChannelAdapter.class.getSimpleName();

    private Context context;
    /**
     * Raw list that mixes String flags and ChannelModel objects; getCount and getView need it to
     * be non-null, while getSelectedPosition tolerates null.
     */
    private List items;
    private OnClickListener clickListener;
    /**
     * Compared by reference in getView but with equals in getSelectedPosition, so it should be the
     * very object held in the list for the indicator to appear.
     */
    private Object selectedItem;

    public ChannelAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public final List getItems() {
        return items;
    }

    public final void setItems(List data) {
        this.items = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an entry's id changes when entries before it are
        // added or removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        //界面元素
        View convertView = view;
        ChannelItemView cell = null;
        //数据
        Object data = items.get(position);
        //项
        if (convertView == null) {
            cell = new ChannelItemView(context);
        } else {
            cell = (ChannelItemView) convertView;
        }
        //按类型填充不同的数据
        cell.getRootView().setTag(data);
        cell.setItemClickListener(clickListener);
        // Every field is reset because a recycled cell still shows the previous row's icon, text,
        // colour and indicator; a ChannelModel whose name matches none of the four branches below
        // is therefore left with no icon and an empty label.
        cell.setIcon(null);
        cell.setLabel("");
        cell.setSubLabel("");
        cell.setIndicatorIcon(null);
        cell.setLabelColor(Color.BLACK);
        // 25dp is the default icon size for every row; only the more-ways row shrinks it to 15dp.
        cell.setIconSize(ViewUtil.dip2px(25), ViewUtil.dip2px(25));
        if (data instanceof String) {
            String flag = (String) data;
            if ("Flag_Add_Card".equals(flag)) {
                cell.setIcon(PluginResources.loadDrawable("umf_icon_select_cards"));
                cell.setLabel("添加新银行卡");
            } else if ("Flag_More_Card".equals(flag)) {
                cell.setIcon(PluginResources.loadDrawable("umf_icon_select_cards"));
                cell.setLabel("其他银行卡支付");
                cell.setIndicatorIcon(PluginResources.loadDrawable("umf_right_direction_arrow.png"));
            } else if ("Flag_More_Pay".equals(flag)) {
                cell.setIcon(PluginResources.loadDrawable("umf_icon_more_ways"));
                cell.setLabel("更多支付方式");
                cell.setLabelColor(ColorValues.more_ways_text);
                cell.setIconSize(ViewUtil.dip2px(15), ViewUtil.dip2px(15));
            } else {
                throw new IllegalArgumentException("未实现此类型 :" + data);
            }
        } else if (data instanceof ChannelModel) {
            ChannelModel channel = (ChannelModel) data;
            String channelName = channel.getName();
            if ("upay".equals(channelName)) {
                // channel.data holds the saved card as a Map; when it is null a generic card row
                // with no card details is shown.
                Map cardData = (Map) channel.data;
                if (cardData == null) {
                    cell.setIcon(PluginResources.loadDrawable("umf_icon_select_cards"));
                    cell.setLabel("银行卡支付");
                } else {
                    String binBankId = (String) cardData.get("binBankId");
                    String binBankName = (String) cardData.get("binBankName");
                    String bankAccountLast = (String) cardData.get("bankAccountLast");
                    String bankAccType = (String) cardData.get("bankAccType");
                    String binBankIcon = DicConstants.getBankImg(binBankId);
                    String bankTypeName = DicConstants.getBankAccTypeStr(bankAccType);
                    // For a bankAccountLast of "1234" the sub-label reads "（尾号1234）"; the main
                    // label joins the bank name with the account-type text looked up from
                    // bankAccType.
                    String tail = "（尾号" + bankAccountLast + "）";
                    cell.setIcon(PluginResources.loadDrawable(binBankIcon));
                    cell.setLabel(binBankName + bankTypeName);
                    cell.setSubLabel(tail);
                }
            } else if ("samsung".equals(channelName)) {
                cell.setIcon(PluginResources.loadDrawable("umf_icon_samsung"));
                cell.setLabel(channel.getNickname());
            } else if ("wx".equals(channelName)) {
                cell.setIcon(PluginResources.loadDrawable("umf_icon_wechat"));
                cell.setLabel(channel.getNickname());
            } else if ("alipay".equals(channelName)) {
                cell.setIcon(PluginResources.loadDrawable("umf_icon_alipay"));
                cell.setLabel(channel.getNickname());
            }
        } else {
            throw new IllegalArgumentException("不支持此类型 :" + data);
        }
        //已选择的支付方式显示
        if (data == selectedItem) {
            Drawable selectedIcon = PluginResources.loadDrawable("umf_icon_channal_selected");
            cell.setIndicatorIcon(selectedIcon);
        }
        return cell;
    }


    /**
     * Only stored here; rows already on screen pick it up on their next getView.
     */
    public final void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final Object getSelectedItem() {
        return selectedItem;
    }

    /**
     * Returns -1 when nothing is selected, when the list is null, or when the selected object is
     * no longer in the list.
     */
    public final int getSelectedPosition() {
        if (items == null || selectedItem == null)
            return -1;
        return items.indexOf(selectedItem);
    }

    public final void setSelectedItem(Object selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }
}
