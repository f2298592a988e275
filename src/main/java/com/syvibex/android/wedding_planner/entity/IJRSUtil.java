/*
 * Plain holder for one atlas record, with a getter and setter for each field and no other logic.
 * It appears as the elements of IJRSEntity.atlaslist and as IJRSDetailEntity.atlasinfo, which
 * IJRSResult and IJRSDetailResult fill through GsonUtil.
 */
package com.syvibex.android.wedding_planner.entity;

/**
 * 
 * 图集信息实体
 * 
 */
public class IJRSUtil {

	/**
	 * id, catid and isstar are the only int fields; the rest, including wedding_price and
	 * updatetime, are Strings with no conversion or checks in this class.
	 */
	int id;
	int catid;
	String title;
	String url;
	String tagscode;
	/**
	 * cover, cover_new and thumb are separate fields; nothing here chooses between them, so each
	 * caller picks the one it shows.
	 */
	String cover;
	String cover_new;
	String thumb;
	String updatetime;
	String bridegroom_p;
	String bride_p;
	String wedding_price;
	int isstar;
	
	/**
	 * These five Strings have plain accessors like the rest, and nothing here links them to
	 * tagscode.
	 */
	String first;
	String area;
	String jijie;
	String leixing;
	String color;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCatid() {
		return catid;
	}
	public void setCatid(int catid) {
		this.catid = catid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTagscode() {
		return tagscode;
	}
	public void setTagscode(String tagscode) {
		this.tagscode = tagscode;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getCover_new() {
		return cover_new;
	}
	public void setCover_new(String cover_new) {
		this.cover_new = cover_new;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getBridegroom_p() {
		return bridegroom_p;
	}
	public void setBridegroom_p(String bridegroom_p) {
		this.bridegroom_p = bridegroom_p;
	}
	public String getBride_p() {
		return bride_p;
	}
	public void setBride_p(String bride_p) {
		this.bride_p = bride_p;
	}
	public String getWedding_price() {
		return wedding_price;
	}
	public void setWedding_price(String wedding_price) {
		this.wedding_price = wedding_price;
	}
	public int getIsstar() {
		return isstar;
	}
	public void setIsstar(int isstar) {
		this.isstar = isstar;
	}

	public String getFirst() {
		return first;
	}
	public void setFirst(String first) {
		this.first = first;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getJijie() {
		return jijie;
	}
	public void setJijie(String jijie) {
		this.jijie = jijie;
	}
	public String getLeixing() {
		return leixing;
	}
	public void setLeixing(String leixing) {
		this.leixing = leixing;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	
	
	
	
	
	
}
