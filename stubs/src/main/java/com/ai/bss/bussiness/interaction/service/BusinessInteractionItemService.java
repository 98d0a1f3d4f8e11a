// Stand-in for the platform's business interaction module: records audit rows of business object changes.
package com.ai.bss.bussiness.interaction.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.ai.bss.business.interaction.model.BusinessInteractionItem;
import com.ai.bss.business.interaction.repository.BusinessInteractionItemRepository;

@Service
public class BusinessInteractionItemService {

    @Autowired
    private BusinessInteractionItemRepository businessInteractionItemRepository;

    /** Stores the audit row and returns it with its generated id. */
    @Transactional
    public BusinessInteractionItem saveBusinessInteractionItem(BusinessInteractionItem item) {
        return businessInteractionItemRepository.save(item);
    }
}
