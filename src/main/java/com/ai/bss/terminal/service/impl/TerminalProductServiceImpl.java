/*
 * Product (resource spec) service built on ResourceSpecService. It adds terminal counts, industry
 * names and protocol display text to the specs it returns. findResourceSpecAll enriches each spec
 * with three extra lookups. findResourceSpec loads one spec after a customer-permission check and
 * counts its terminals through TerminalService. deleteResourceSpec refuses to delete a spec that
 * still has terminals with effective data status, and the remaining queries pass straight to
 * ResourceSpecService.
 */
package com.ai.bss.terminal.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.business.dto.customer.QueryLayerCustomerRespDto;
import com.ai.bss.business.dto.industry.IndustryDto;
import com.ai.bss.characteristic.spec.model.CharacteristicSpecValue;
import com.ai.bss.characteristic.spec.service.CharacteristicSpecValueService;
import com.ai.bss.customer.service.CustomerService;
import com.ai.bss.industry.service.IndustryService;
import com.ai.bss.infrastructure.constant.ExceptionMsgConsts;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.resource.spec.dto.ResourceSpecDto;
import com.ai.bss.resource.spec.model.ResourceSpec;
import com.ai.bss.resource.spec.service.ResourceSpecService;
import com.ai.bss.terminal.constant.TerminalConsts;
import com.ai.bss.terminal.dto.TerminalDto;
import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.repository.TerminalRepository;
import com.ai.bss.terminal.service.TerminalProductService;
import com.ai.bss.terminal.service.TerminalService;
import com.ai.bss.terminal.utils.ResourceSpecToResourceDto;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 产品服务接口实现类
 */
@Service
public class TerminalProductServiceImpl implements TerminalProductService {

    @Autowired
    ResourceSpecService resourceSpecService;

    @Autowired
    TerminalRepository terminalRepository;

    @Autowired
    TerminalService terminalService;

    @Autowired
    IndustryService industryService;

    @Autowired
    CharacteristicSpecValueService characteristicSpecValueService;

    @Autowired
    CustomerService customerService;

    /**
     * 查询所有产品
     *
     * @param specName
     * @param page
     * @return
     */
    @Override
    public List<ResourceSpecDto> findResourceSpecAll(String specName, PageInfo page) {
        // Each returned spec costs one industry lookup, one terminal query and one protocol
        // lookup, so the work grows with the number of specs.
        List<ResourceSpec> resourceSpecs = resourceSpecService.findResourceSpecAll(specName,page);
        List<ResourceSpecDto> resourceSpecDtos = new ArrayList<ResourceSpecDto>();
        IndustryDto industry = null;
        CharacteristicSpecValue chaSpecValue= null;
        for(ResourceSpec resourceSpec : resourceSpecs) {
            industry = industryService.findIndustryById(resourceSpec.getIndustryId());
            // Only terminals with effective data status are counted, and the count is the size of
            // the fetched list.
            List<Terminal> terminalList = terminalRepository.findBySpecIdAndDataStatus(resourceSpec.getSpecId(), TerminalConsts.DATA_STATUS_EFFECTIVE);
            ResourceSpecDto resourceSpecDto = new ResourceSpecDto();
            resourceSpecDto.setTerminalCount(terminalList.size());
            // The industry name is written onto the ResourceSpec entity before conversion. It is
            // null when no industry is found.
            resourceSpec.setIndustryName(industry == null ? null : industry.getName());
            resourceSpecDto = ResourceSpecToResourceDto.modelToDto(resourceSpecDto,resourceSpec);
            // The protocol display text stays unset when no characteristic value matches the
            // spec's physical protocol.
            chaSpecValue = characteristicSpecValueService.acquireCharacteristicSpecValue(resourceSpec.getPhysicalProtocol());
            if(chaSpecValue != null){
                resourceSpecDto.setPhysicalProtocolDisplay(chaSpecValue.getDisplayValue());
            }
            resourceSpecDtos.add(resourceSpecDto);
        }
        return resourceSpecDtos;
    }

    /**
     * 根据条件查询所有产品
     *
     * @param specIdOrName
     * @param page
     *
     *  @return
     */
    @Override
    public List<ResourceSpecDto> findResourceSpecBySpecIdOrName(String specIdOrName, PageInfo page) {

        return resourceSpecService.findResourceSpecBySpecIdOrName(specIdOrName,page);
    }

    /**
     * 根据产品ID 查询产品
     *
     * @param specId
     * @return
     */
    @Override
    public ResourceSpecDto findResourceSpec(Long specId) {
        ResourceSpecDto resourceSpecDto = resourceSpecService.findResourceSpecFullBySpecId(specId);
        // 加载客户权限
        List<QueryLayerCustomerRespDto> customerList = customerService.queryLayerCustomerRel(null);
        // Only a null customer list is treated as having no permission. An empty list passes this
        // check.
        if(customerList == null){
            throw new BaseException(ExceptionMsgConsts.paramNotExist("无查询权限"));
        }
        String custIds = "";
        Long[] customerIdList = new Long[customerList.size()];
        QueryLayerCustomerRespDto customer = null;
        for(int i=0; i<customerList.size(); i++){
            customer = customerList.get(i);
            if(custIds.isEmpty()){
                custIds = customer.getCustomerId() + "";
            }else{
                custIds += "," + customer.getCustomerId();
            }
            customerIdList[i] = customer.getCustomerId();
        }
        // isEmpty here only checks for null. A found spec has its terminal count taken from
        // findTerminal, called with just the specId and no page.
        if(!StringUtils.isEmpty(resourceSpecDto)){
            TerminalDto terminalInfo = new TerminalDto();
            terminalInfo.setSpecId(specId);
            List<Terminal> terminalList = terminalService.findTerminal(terminalInfo,null);
            resourceSpecDto.setTerminalCount(terminalList.size());
        }
        return resourceSpecDto;
    }

    /**
     * 查询产品不分页
     *
     * @return
     */
    @Override
    public List<ResourceSpec> findResourceSpecAllNotPage(String specName) {

        return resourceSpecService.findResourceSpecNotPage(specName);
    }

    @Override
    public ResourceSpec deleteResourceSpec(Long specId) {

        // A null specId is rejected before any lookup.
        if (StringUtils.isEmpty(specId)){
            throw new BaseException("产品ID为空");
        }
        List<Terminal> terminalList = terminalRepository.findBySpecIdAndDataStatus(specId,TerminalConsts.DATA_STATUS_EFFECTIVE);
        // Any terminal with effective data status blocks the delete. Terminals in other statuses
        // do not.
        if(terminalList !=null && terminalList.size() !=0){
            throw new BaseException("该产品已关联设备，不能删除");
        }

        // The deletion, and the ResourceSpec returned, come from ResourceSpecService.
        return resourceSpecService.deleteResourceSpec(specId);
    }


}
