// Stand-in for the maker's sjgslib (can't be had): the hidden quoted floors of a reply.
package com.solrano.sjgslib.pagebean;

import java.util.List;
import com.solrano.sjgslib.bean.RlyBean;

public class RlyFloorPageBean extends BasePageBean {
	public List<RlyBean> floorlist;
}
