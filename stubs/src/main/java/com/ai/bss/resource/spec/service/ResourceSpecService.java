// Stand-in for the platform's resource-spec module: searches, reads and deletes terminal products, and serves the LWM2M object models.
package com.ai.bss.resource.spec.service;

import com.ai.abc.exception.BaseException;
import com.ai.bss.business.dto.industry.IndustryDto;
import com.ai.bss.characteristic.spec.model.CharacteristicSpecValue;
import com.ai.bss.characteristic.spec.service.CharacteristicSpecValueService;
import com.ai.bss.industry.service.IndustryService;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.resource.spec.dto.Lwm2mInstanceDto;
import com.ai.bss.resource.spec.dto.Lwm2mResourceDto;
import com.ai.bss.resource.spec.dto.ResourceSpecDto;
import com.ai.bss.resource.spec.model.ResourceSpec;
import com.ai.bss.resource.spec.repository.ResourceSpecRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.Predicate;

import org.eclipse.leshan.core.model.ObjectLoader;
import org.eclipse.leshan.core.model.ObjectModel;
import org.eclipse.leshan.core.model.ResourceModel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ResourceSpecService {

    /** Newest products first; the id breaks ties. */
    private static final Sort NEWEST_FIRST = new Sort(Sort.Direction.DESC, "createDate", "specId");

    @Autowired
    private ResourceSpecRepository resourceSpecRepository;

    @Autowired
    private CharacteristicSpecValueService characteristicSpecValueService;

    @Autowired
    private IndustryService industryService;

    /** Object id (as a string) -> object model; loaded on first use. */
    private volatile Map<String, Lwm2mInstanceDto> lwm2mObjectspecs;

    /**
     * Products whose name contains specName (all when it is empty), newest first. A null page
     * returns all of them; otherwise that page, and the total goes into the page.
     */
    public List<ResourceSpec> findResourceSpecAll(String specName, PageInfo page) {
        Specification<ResourceSpec> specification = (root, query, cb) -> StringUtils.isEmpty(specName)
                ? cb.and()
                : cb.like(root.<String>get("specName"), "%" + specName.trim() + "%");
        return find(specification, page);
    }

    /**
     * Products whose name contains the text, or whose id equals it when it is an integer (all
     * when it is empty), newest first, as DTOs with the count of their terminals with data
     * status "1". Paging as in {@link #findResourceSpecAll}.
     */
    public List<ResourceSpecDto> findResourceSpecBySpecIdOrName(String specIdOrName, PageInfo page) {
        Specification<ResourceSpec> specification = (root, query, cb) -> {
            if (StringUtils.isEmpty(specIdOrName) || specIdOrName.trim().isEmpty()) {
                return cb.and();
            }
            String text = specIdOrName.trim();
            Predicate byName = cb.like(root.<String>get("specName"), "%" + text + "%");
            Long id = parseId(text);
            return id == null ? byName : cb.or(cb.equal(root.get("specId"), id), byName);
        };
        List<ResourceSpecDto> dtos = new ArrayList<ResourceSpecDto>();
        for (ResourceSpec resourceSpec : find(specification, page)) {
            ResourceSpecDto dto = toDto(resourceSpec);
            dto.setTerminalCount((int) resourceSpecRepository.countTerminalsBySpecIdAndDataStatus(resourceSpec.getSpecId(), "1"));
            dtos.add(dto);
        }
        return dtos;
    }

    /** The product with its industry name and protocol display; null when absent. */
    public ResourceSpecDto findResourceSpecFullBySpecId(Long specId) {
        ResourceSpec resourceSpec = findResourceSpecSimpleBySpecId(specId);
        return resourceSpec == null ? null : toDto(resourceSpec);
    }

    /** Products whose name contains specName (all when it is empty), newest first. */
    public List<ResourceSpec> findResourceSpecNotPage(String specName) {
        return findResourceSpecAll(specName, null);
    }

    /** Deletes the product and returns it; BaseException when there is none with this id. */
    public ResourceSpec deleteResourceSpec(Long specId) {
        ResourceSpec resourceSpec = findResourceSpecSimpleBySpecId(specId);
        if (resourceSpec == null) {
            throw new BaseException("产品不存在");
        }
        resourceSpecRepository.delete(resourceSpec);
        return resourceSpec;
    }

    /** The product with this id; null when the id is null or unknown. */
    public ResourceSpec findResourceSpecSimpleBySpecIdWithoutCheck(Long specId) {
        return findResourceSpecSimpleBySpecId(specId);
    }

    /** The product with this id; null when the id is null or unknown. */
    public ResourceSpec findResourceSpecBaseSimpleBySpecId(Long specId) {
        return findResourceSpecSimpleBySpecId(specId);
    }

    /** The product with this id; null when the id is null or unknown. */
    public ResourceSpec findResourceSpecSimpleBySpecId(Long specId) {
        return specId == null ? null : resourceSpecRepository.findOne(specId);
    }

    /**
     * The default LWM2M object models, keyed by object id as a string. Built once and shared:
     * callers must not change the returned objects.
     */
    public Map<String, Lwm2mInstanceDto> findLwm2mObjectspecs() {
        Map<String, Lwm2mInstanceDto> specs = lwm2mObjectspecs;
        if (specs == null) {
            synchronized (this) {
                specs = lwm2mObjectspecs;
                if (specs == null) {
                    specs = loadLwm2mObjectspecs();
                    lwm2mObjectspecs = specs;
                }
            }
        }
        return specs;
    }

    private List<ResourceSpec> find(Specification<ResourceSpec> specification, PageInfo page) {
        if (page == null) {
            return resourceSpecRepository.findAll(specification, NEWEST_FIRST);
        }
        PageRequest pageable = new PageRequest(Math.max(0, page.getPageNumber()), Math.max(1, page.getPageSize()), NEWEST_FIRST);
        Page<ResourceSpec> result = resourceSpecRepository.findAll(specification, pageable);
        page.setTotalNumber(result.getTotalElements());
        return result.getContent();
    }

    private ResourceSpecDto toDto(ResourceSpec resourceSpec) {
        ResourceSpecDto dto = new ResourceSpecDto();
        IndustryDto industry = industryService.findIndustryById(resourceSpec.getIndustryId());
        dto.setSpecId(resourceSpec.getSpecId());
        dto.setSpecName(resourceSpec.getSpecName());
        dto.setIndustryId(resourceSpec.getIndustryId());
        dto.setIndustryName(industry == null ? resourceSpec.getIndustryName() : industry.getName());
        dto.setDeviceModel(resourceSpec.getDeviceModel());
        dto.setProductKey(resourceSpec.getProductKey());
        dto.setResourceSpecTypeDisplay(resourceSpec.getResourceSpecTypeDisplay());
        dto.setDataExchangeProtocolDisplay(resourceSpec.getDataExchangeProtocolDisplay());
        dto.setCreateDate(resourceSpec.getCreateDate());
        // Timestamp.toString() starts with yyyy-MM-dd HH:mm:ss.
        dto.setCreateDateStr(resourceSpec.getCreateDate() == null ? "" : new java.sql.Timestamp(resourceSpec.getCreateDate().getTime()).toString().substring(0, 19));
        dto.setPhysicalProtocol(resourceSpec.getPhysicalProtocol());
        CharacteristicSpecValue protocol = characteristicSpecValueService.acquireCharacteristicSpecValue(resourceSpec.getPhysicalProtocol());
        if (protocol != null) {
            dto.setPhysicalProtocolDisplay(protocol.getDisplayValue());
        }
        return dto;
    }

    /** The text as a Long, or null when it is not an integer that fits. */
    private static Long parseId(String text) {
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Lwm2mInstanceDto> loadLwm2mObjectspecs() {
        Map<String, Lwm2mInstanceDto> specs = new LinkedHashMap<String, Lwm2mInstanceDto>();
        for (ObjectModel objectModel : ObjectLoader.loadDefault()) {
            String key = String.valueOf(objectModel.id);
            if (specs.containsKey(key)) {
                continue;
            }
            List<Lwm2mResourceDto> resourcedefs = new ArrayList<Lwm2mResourceDto>();
            for (ResourceModel resourceModel : objectModel.resources.values()) {
                Lwm2mResourceDto resourceDto = new Lwm2mResourceDto();
                resourceDto.setId(resourceModel.id);
                resourceDto.setName(resourceModel.name);
                ResourceModel.Operations operations = resourceModel.operations;
                resourceDto.setOperations(operations == null || operations == ResourceModel.Operations.NONE ? "" : operations.name());
                resourcedefs.add(resourceDto);
            }
            resourcedefs.sort(Comparator.comparing(Lwm2mResourceDto::getId));
            Lwm2mInstanceDto instanceDto = new Lwm2mInstanceDto();
            instanceDto.setId(objectModel.id);
            instanceDto.setName(objectModel.name);
            instanceDto.setResourcedefs(resourcedefs);
            specs.put(key, instanceDto);
        }
        return Collections.unmodifiableMap(specs);
    }
}
