/*
 * Id and name pair, with a static factory that builds the fixed list of tags.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Tag {

	
	private String name;
	private int id;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	public static List<Tag> getAllListTags(){
		// The two arrays are matched by index, so they must stay the same length and order. The
		// loop runs to titleArr.length, so a shorter tagsArr would throw
		// ArrayIndexOutOfBoundsException.
		String [] titleArr = {"查找","常用","美食","娱乐","酒店","景点","学校","商店","小区","办公","We"};
		Integer [] tagsArr = {99,0,4,5,6,7,9,10,11,12,10000};
		List<Tag> list = new ArrayList<Tag>();
		// Each call builds new Tag objects. With eleven titles it returns eleven tags, the first
		// with id 99, and callers can change the list without affecting later calls.
		for(int i = 0;i<titleArr.length;i++){
			Tag tag = new Tag();
			tag.setName(titleArr[i]);
			// Auto-unboxes the Integer to int; a null entry in tagsArr would throw
			// NullPointerException here.
			tag.setId(tagsArr[i]);
			list.add(tag);
		}
		return list;
	}

	
}
