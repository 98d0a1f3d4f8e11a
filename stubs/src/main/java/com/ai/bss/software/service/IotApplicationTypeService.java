// Stand-in for the platform's software module: looks up IoT application types.
package com.ai.bss.software.service;

import com.ai.bss.software.model.IotApplicationType;
import com.ai.bss.software.repository.IotApplicationTypeRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IotApplicationTypeService {

    @Autowired
    private IotApplicationTypeRepository iotApplicationTypeRepository;

    /** The stored type with this id; null when the id is null or unknown. */
    public IotApplicationType findIotApplicationType(Long id) {
        return id == null ? null : iotApplicationTypeRepository.findOne(id);
    }
}
