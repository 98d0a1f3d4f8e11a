// Stand-in for the platform's industry module: industry lookups.
package com.ai.bss.industry.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.ai.bss.business.dto.industry.IndustryDto;
import com.ai.bss.industry.model.Industry;
import com.ai.bss.industry.repository.IndustryRepository;

@Service
@Transactional(readOnly = true)
public class IndustryService {

    @Autowired
    private IndustryRepository industryRepository;

    /** The industry with that id, null when absent or when the id is null. */
    public IndustryDto findIndustryById(Long id) {
        if (id == null) {
            return null;
        }
        Industry industry = industryRepository.findOne(id);
        if (industry == null) {
            return null;
        }
        IndustryDto dto = new IndustryDto();
        dto.setId(industry.getId());
        dto.setName(industry.getName());
        return dto;
    }
}
