/*
 * Serializable pairing of a new_version number with its list of EffectItemData entries. Nothing
 * here compares versions or inspects the list.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.EffectItemData;
import java.io.Serializable;
import java.util.List;

public class NewEffect implements Serializable {

	/**
	 * new_version is a long that stays 0 until set.
	 */
	private long new_version;
	private List<EffectItemData> effect_data;
	public long getNew_version() {
		return new_version;
	}
	public void setNew_version(long new_version) {
		this.new_version = new_version;
	}
	
	@Override
	public String toString() {
		return "NewEffect [new_version=" + new_version + ", effect_data=" + effect_data + "]";
	}
	public List<EffectItemData> getEffect_data() {
		return effect_data;
	}
	public void setEffect_data(List<EffectItemData> effect_data) {
		this.effect_data = effect_data;
	}
	
	
}
