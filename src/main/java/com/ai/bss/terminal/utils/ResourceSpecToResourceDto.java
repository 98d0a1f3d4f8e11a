/*
 * Copies the fields of a ResourceSpec model onto a caller-supplied ResourceSpecDto and hands back
 * that same DTO.
 */
package com.ai.bss.terminal.utils;

import com.ai.bss.resource.spec.dto.ResourceSpecDto;
import com.ai.bss.resource.spec.model.ResourceSpec;

public class ResourceSpecToResourceDto {
    /**
     * Writes into the given dto rather than creating a new one, so the caller's object is changed
     * and returned; a null dto or resourceSpec throws NullPointerException.
     */
    public static ResourceSpecDto modelToDto(ResourceSpecDto dto, ResourceSpec resourceSpec) {
        dto.setSpecId(resourceSpec.getSpecId());
        dto.setSpecName(resourceSpec.getSpecName());
        dto.setIndustryId(resourceSpec.getIndustryId());
        dto.setIndustryName(resourceSpec.getIndustryName());
        dto.setDeviceModel(resourceSpec.getDeviceModel());
        dto.setProductKey(resourceSpec.getProductKey());
        dto.setResourceSpecTypeDisplay(resourceSpec.getResourceSpecTypeDisplay());
        dto.setDataExchangeProtocolDisplay(resourceSpec.getDataExchangeProtocolDisplay());
        dto.setCreateDate(resourceSpec.getCreateDate());
        // A null create date yields an empty string; otherwise the first 19 characters of its
        // toString() are kept, which throws if that text is shorter.
        dto.setCreateDateStr(resourceSpec.getCreateDate()==null? "" : resourceSpec.getCreateDate().toString().substring(0,19));
        dto.setPhysicalProtocol(resourceSpec.getPhysicalProtocol());
        return dto;
    }
}
