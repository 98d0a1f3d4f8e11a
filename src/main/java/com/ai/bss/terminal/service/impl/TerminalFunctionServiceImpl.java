/*
 * Maintains the function records attached to a terminal resource through FunctionRepository. It
 * saves records after checking their fields, soft-deletes them by an id list or by resource id,
 * and lists them by resource id. Deletion sets the data status to DATA_STATUS_INVALID and saves
 * the record instead of removing the row.
 */
package com.ai.bss.terminal.service.impl;

import com.ai.abc.core.annotations.EnableReplicating;
import com.ai.abc.exception.BaseException;
import com.ai.bss.terminal.constant.TerminalConsts;
import com.ai.bss.terminal.model.Function;
import com.ai.bss.terminal.repository.FunctionRepository;
import com.ai.bss.terminal.service.TerminalFunctionService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class TerminalFunctionServiceImpl implements TerminalFunctionService {


	@Autowired
	FunctionRepository functionRepository;


	@Override
	@Transactional
	public void saveFunction(Function function){
		// The null check on the function comes first, so neither getter is ever called on null.
		if (function == null
				|| StringUtils.isEmpty(function.getResourceId())
				|| StringUtils.isEmpty(function.getFunctionSpecId())) {
			throw new BaseException("参数为空！");
		}
		functionRepository.save(function);
	}


	@Override
	@Transactional
	public void deleteFunction(String functionIds){
		if (StringUtils.isEmpty(functionIds)) {
			throw new BaseException("参数为空！");
		}

		// Ids are comma separated and blank entries are skipped, so "3,,7" flags 3 and 7. A
		// non-numeric entry makes Long.valueOf throw, and the transaction then rolls back any
		// earlier saves.
		String[] idArr = functionIds.split(",");
		for(int i=0; i<idArr.length; i++){
			if (!StringUtils.isEmpty(idArr[i])) {
				Function function = functionRepository.findOne(Long.valueOf(idArr[i]));
				// An id with no stored function is skipped silently.
				if (function != null && function.getFunctionId() != null) {
					function.setDataStatus(TerminalConsts.DATA_STATUS_INVALID);
					functionRepository.save(function);
				}
			}
		}
	}


	@Override
	public void deleteFunctionByResourceId(Long resourceId){

		// Every matched function is flagged in memory first, and then all of them are saved
		// together in a single repository call.
		List<Function> fList = functionRepository.findByResourceId(resourceId);
		for(Function function : fList){
			function.setDataStatus(TerminalConsts.DATA_STATUS_INVALID);
		}
		functionRepository.save(fList);
	}


	@Override
	@EnableReplicating
	public List<Function> findByResourceId(Long resourceId){
		// For a Long, isEmpty is true only when the value is null.
		if (StringUtils.isEmpty(resourceId)){
			throw new BaseException("参数为空！");
		}
		return functionRepository.findByResourceId(resourceId);
	}

}
