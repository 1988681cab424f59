/*
 * Stores friends as rows of the ActiveAndroid table friends and keeps a pinyin copy of each
 * nickname beside it so friends can be searched either way. setNickName is the only method here
 * that fills namePinYin, so a friend becomes findable by pinyin through findAllByName only after
 * it is called and the row saved. saveAll writes a whole list inside a DBUtils transaction
 * closure, and deleteFriendById removes rows by member ID.
 */
package com.zallarel.tiantian.model.member;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.zallarel.tiantian.closure.Closure;
import com.zallarel.tiantian.utils.DBUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@Table(name = "friends")
public class Friend extends Model {

  @Column(name = "last_at_time")
  private Date       lastAtTime;      
  @Column(name = "member_id")
  private String     memberId;        
  
  /**
   * No setter of its own; it is refilled each time setNickName runs, so setting the field some
   * other way would let it drift from the nickname.
   */
  @Column(name = "name_pin_yin")
  private String     namePinYin;      
  @Column(name = "nick_name")
  private String     nickName;        // 好友昵称
  
  // 根据成员ID删除朋友
  public static void deleteFriendById(String id) {
    // Removes every row whose member_id equals id, so duplicate rows for one member all go at
    // once.
    delete(Friend.class, "member_id = ?", id);
  }
  
  // 根据昵称或拼音查朋友
  public static Collection<Friend> findAllByName(String name) {
    // Wraps name in % wildcards for a substring match, e.g. "zh" becomes "%zh%"; a null name
    // becomes "%null%", and any % or _ inside name also acts as a wildcard.
    StringBuilder search = new StringBuilder();
    search.append("%");
    search.append(name);
    search.append("%");
    
    // Two separate queries, one on the nickname and one on its pinyin, so a friend may turn up in
    // both lists.
    ArrayList<Friend> listByNickName = new Select().from(Friend.class)
      .where("nick_name like ?", search.toString()).execute();
    
    ArrayList<Friend> listByPinYin = new Select().from(Friend.class)
        .where("name_pin_yin like ?", search.toString()).execute();
    
    // Merges the two lists by memberId so a friend matched by both nickname and pinyin is returned
    // once; the capacity is sized for the case with no overlap.
    HashMap<String, Friend> friends = new HashMap<String, Friend>(
        listByNickName.size() + listByPinYin.size());
    
    for (Friend friend : listByPinYin) {
      friends.put(friend.memberId, friend);
    }
    
    // Nickname matches go in second, so for a shared memberId the object from the nickname query
    // is the one kept.
    for (Friend friend : listByNickName) {
      friends.put(friend.memberId, friend);
    }
   
    // A HashMap view, so the results come in no defined order.
    return friends.values();
  }

  // 保存全部朋友
  public static void saveAll(final List<Friend> friends) {
    // Every save runs inside the closure that DBUtils.doInTransaction receives; the closure's
    // input and output are both unused.
    DBUtils.doInTransaction(new Closure<Void, Void>() {
      @Override
      public Void doBusiness(Void nothing) {
        for (Friend f : friends) {
          f.save();
        }
        return null;
      }
    });
  }

  // 取得最后 @ 时间
  public Date getLastAtTime() {
    return lastAtTime;
  }         
  
  // 取得好友ID
  public String getMemberId() {
    return memberId;
  }         
  
  // 取得昵称拼音
  public String getNamePinYin() {
    return namePinYin;
  }         
  
  // 取得昵称
  public String getNickName() {
    return nickName;
  }      

  // 设置最后 @ 时间
  public void setLastAtTime(Date lastAtTime) {
    this.lastAtTime = lastAtTime;
  } 
  
  // 设置好友ID
  public void setMemberId(String memberId) {
    this.memberId = memberId;
  } 
  
  // 设置昵称
  public void setNickName(String nickName) {
    this.nickName = nickName;
    // Changing the nickname also sets its pinyin, lower case without tones, that findAllByName
    // searches; other characters are kept as they are.
    this.namePinYin = "";
    // Tones are dropped, so a nickname with two Chinese characters yields two toneless syllables
    // joined with no separator.
    HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
    format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    try {
      // A null nickname, or a BadHanyuPinyinOutputFormatCombination from the call, leaves
      // namePinYin empty, so no pinyin search will match that friend.
      if (nickName != null) {
        this.namePinYin = PinyinHelper.toHanYuPinyinString(nickName, format, "", true);
      }
    } catch (BadHanyuPinyinOutputFormatCombination e) {
    }
  }
  
  @Override
  public String toString() {
    return "id:" + memberId + " name:" + nickName + " pinyin:" + namePinYin;
  }
}
