/*
 * An empty subclass of MCBaseV4Fragment that adds no fields or methods of its own.
 */
package cn.com.jalnorio.xlzx.base;

import com.zaldevo.imooc.ui.base.MCBaseV4Fragment;

public class XLBaseV4Fragment extends MCBaseV4Fragment {
}
