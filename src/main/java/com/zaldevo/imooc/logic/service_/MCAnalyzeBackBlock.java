package com.zaldevo.imooc.logic.service_;

import com.zaldevo.imooc.logic.model.MCServiceResult;

import java.util.List;

/**
 * Gets a service's outcome and the models it built.
 */
public interface MCAnalyzeBackBlock {
	@SuppressWarnings("rawtypes")
	void OnAnalyzeBackBlock(MCServiceResult result, List resultList);
}
