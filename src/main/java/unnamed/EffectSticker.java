/*
 * Serializable description of one sticker effect: effect and template URLs, title and
 * introduction, order number, type codes and a set of boolean flags, plus an optional text layout,
 * mark place ids, scope strings and an attached activity. The class only stores what its setters
 * receive. No flag is checked against its related value, so is_activity can be true while activity
 * is null. TextInputDesc is an inner class that holds text layout values: alignment, direction,
 * font size, angle, maximum width, colour and a position list.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.ActivityInfo;
import java.io.Serializable;
import java.util.List;

/**
 * Serializable sticker description. Everything it references is written with it: text_input_desc,
 * activity and the string lists. ActivityInfo must therefore be Serializable, or writing a sticker
 * with an activity set fails with NotSerializableException. No serialVersionUID is declared, so
 * changing the field set breaks reading of earlier serialized copies.
 */
public class EffectSticker   implements Serializable{
	
	private int status;
	/**
	 * By name, is_scope pairs with the scope list, is_mark_place with mark_place and is_activity
	 * with activity, but nothing here keeps each flag consistent with its value.
	 */
	private boolean is_scope;
	private String effect_url;
	private boolean is_favor;
	/**
	 * order_no is only stored; this class defines no ordering, equals or compareTo that uses it.
	 */
	private int order_no;
	private String title;
	private boolean is_member;
	private int sticker_type;
	private String effects_template_url;
	private String introduction;
	private boolean is_activity;
	private boolean is_mark_place;
	private boolean is_over;
	private int effect_type;
	private String id;
	/**
	 * scope and mark_place are string lists kept by reference and are null until set.
	 */
	private List<String> scope;
	private boolean is_time;
	private List<String> mark_place;
	private String introduction_url;
	/**
	 * TextInputDesc is an inner class, so a value built from one sticker keeps its reference to
	 * that sticker even when it is assigned to another one.
	 */
	private TextInputDesc text_input_desc;
	/**
	 * The sticker and its TextInputDesc each have their own text_alignment. Setting one does not
	 * change the other.
	 */
	private int text_alignment;
	private ActivityInfo activity;
	
	
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public boolean isIs_scope() {
		return is_scope;
	}
	public void setIs_scope(boolean is_scope) {
		this.is_scope = is_scope;
	}
	public String getEffect_url() {
		return effect_url;
	}
	public void setEffect_url(String effect_url) {
		this.effect_url = effect_url;
	}
	public boolean isIs_favor() {
		return is_favor;
	}
	public void setIs_favor(boolean is_favor) {
		this.is_favor = is_favor;
	}
	public int getOrder_no() {
		return order_no;
	}
	public void setOrder_no(int order_no) {
		this.order_no = order_no;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isIs_member() {
		return is_member;
	}
	public void setIs_member(boolean is_member) {
		this.is_member = is_member;
	}
	public int getSticker_type() {
		return sticker_type;
	}
	public void setSticker_type(int sticker_type) {
		this.sticker_type = sticker_type;
	}
	public String getEffects_template_url() {
		return effects_template_url;
	}
	public void setEffects_template_url(String effects_template_url) {
		this.effects_template_url = effects_template_url;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public boolean isIs_activity() {
		return is_activity;
	}
	public void setIs_activity(boolean is_activity) {
		this.is_activity = is_activity;
	}
	public boolean isIs_mark_place() {
		return is_mark_place;
	}
	public void setIs_mark_place(boolean is_mark_place) {
		this.is_mark_place = is_mark_place;
	}
	public boolean isIs_over() {
		return is_over;
	}
	public void setIs_over(boolean is_over) {
		this.is_over = is_over;
	}
	public int getEffect_type() {
		return effect_type;
	}
	public void setEffect_type(int effect_type) {
		this.effect_type = effect_type;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public List<String> getScope() {
		return scope;
	}
	public void setScope(List<String> scope) {
		this.scope = scope;
	}
	public boolean isIs_time() {
		return is_time;
	}
	public void setIs_time(boolean is_time) {
		this.is_time = is_time;
	}
	public List<String> getMark_place() {
		return mark_place;
	}
	public void setMark_place(List<String> mark_place) {
		this.mark_place = mark_place;
	}
	public String getIntroduction_url() {
		return introduction_url;
	}
	public void setIntroduction_url(String introduction_url) {
		this.introduction_url = introduction_url;
	}
	
	@Override
	public String toString() {
		// Leaves out text_input_desc, text_alignment and activity, so a logged sticker shows
		// neither its text layout nor its activity.
		return "EffectSticker [status=" + status + ", is_scope=" + is_scope + ", effect_url=" + effect_url + ", is_favor=" + is_favor + ", order_no=" + order_no
				+ ", title=" + title + ", is_member=" + is_member + ", sticker_type=" + sticker_type + ", effects_template_url=" + effects_template_url
				+ ", introduction=" + introduction + ", is_activity=" + is_activity + ", is_mark_place=" + is_mark_place + ", is_over=" + is_over
				+ ", effect_type=" + effect_type + ", id=" + id + ", scope=" + scope + ", is_time=" + is_time + ", mark_place=" + mark_place
				+ ", introduction_url=" + introduction_url + "]";
	}
	public TextInputDesc getText_input_desc() {
		return text_input_desc;
	}
	public void setText_input_desc(TextInputDesc text_input_desc) {
		this.text_input_desc = text_input_desc;
	}
	public int getText_alignment() {
		return text_alignment;
	}
	public void setText_alignment(int text_alignment) {
		this.text_alignment = text_alignment;
	}
	
	public ActivityInfo getActivity() {
		return activity;
	}
	public void setActivity(ActivityInfo activity) {
		this.activity = activity;
	}
	/**
	 * Creating one needs an enclosing sticker, as in sticker.new TextInputDesc(). Serializing it
	 * also writes that sticker through the hidden outer reference.
	 */
	public class TextInputDesc implements Serializable{
		private boolean allow_edit;
		private int text_alignment;
		private int direction;
		private int font_size;
		private int offset_angle;
		private int max_width;
		/**
		 * text_color is kept as a raw string; no colour format is parsed or checked here.
		 */
		private String text_color;
		/**
		 * No length or order is enforced for position, so readers must check its size before
		 * indexing into it.
		 */
		private List<Integer> position;
		public boolean isAllow_edit() {
			return allow_edit;
		}
		public void setAllow_edit(boolean allow_edit) {
			this.allow_edit = allow_edit;
		}
		public int getText_alignment() {
			return text_alignment;
		}
		public void setText_alignment(int text_alignment) {
			this.text_alignment = text_alignment;
		}
		public int getDirection() {
			return direction;
		}
		public void setDirection(int direction) {
			this.direction = direction;
		}
		public int getFont_size() {
			return font_size;
		}
		public void setFont_size(int font_size) {
			this.font_size = font_size;
		}
		public int getOffset_angle() {
			return offset_angle;
		}
		public void setOffset_angle(int offset_angle) {
			this.offset_angle = offset_angle;
		}
		public int getMax_width() {
			return max_width;
		}
		public void setMax_width(int max_width) {
			this.max_width = max_width;
		}
		public String getText_color() {
			return text_color;
		}
		public void setText_color(String text_color) {
			this.text_color = text_color;
		}
		public List<Integer> getPosition() {
			return position;
		}
		public void setPosition(List<Integer> position) {
			this.position = position;
		}
		@Override
		public String toString() {
			// Prints all eight fields of TextInputDesc, unlike the sticker's toString, which omits
			// the text layout.
			return "TextInputDesc [allow_edit=" + allow_edit + ", text_alignment=" + text_alignment + ", direction=" + direction + ", font_size=" + font_size
					+ ", offset_angle=" + offset_angle + ", max_width=" + max_width + ", text_color=" + text_color + ", position=" + position + "]";
		}
	}
	
	
}
