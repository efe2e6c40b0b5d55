// Stand-in for the maker's sjgslib (can't be had): the resource categories of one resource type.
package com.solrano.sjgslib.pagebean;

import java.util.List;
import com.solrano.sjgslib.bean.TopicResourcesTypeBean;

public class ResTypeListPageBean extends BasePageBean {
	public List<TopicResourcesTypeBean> list;
}
