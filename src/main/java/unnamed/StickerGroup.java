/*
 * Named group of EffectSticker entries with an order number. It is Serializable, so writing a
 * group also writes its stickers. The single-type import means the list holds the imported
 * EffectSticker, not unnamed.EffectSticker.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.EffectSticker;
import java.io.Serializable;
import java.util.List;

public class StickerGroup implements Serializable{
	private String group_name;
	private int order_no;
	private List<EffectSticker>stickers;
	public int getOrder_no() {
		return order_no;
	}
	public void setOrder_no(int order_no) {
		this.order_no = order_no;
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public List<EffectSticker> getStickers() {
		return stickers;
	}
	public void setStickers(List<EffectSticker> stickers) {
		this.stickers = stickers;
	}
	
}
