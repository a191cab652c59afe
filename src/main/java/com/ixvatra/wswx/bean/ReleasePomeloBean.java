package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class ReleasePomeloBean implements Serializable {
	private int id;
	private String userid;
	private String theme;
	private String content;
	private String pics;//选择的图片路径，JSON数组
	private String local_pics;//压缩后的本地图片，JSON数组
	private String net_pics;//已上传的图片，OrderlyPicture的JSON数组
	private int total;//图片总数
	private int flag;//0 未发布或发布失败 1 发布中 2 发布成功
	private String province;
	private String city;
	private String area;
	private String positionxy;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getLocal_pics() {
		return local_pics;
	}

	public void setLocal_pics(String local_pics) {
		this.local_pics = local_pics;
	}

	public String getNet_pics() {
		return net_pics;
	}

	public void setNet_pics(String net_pics) {
		this.net_pics = net_pics;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getPositionxy() {
		return positionxy;
	}

	public void setPositionxy(String positionxy) {
		this.positionxy = positionxy;
	}
}
