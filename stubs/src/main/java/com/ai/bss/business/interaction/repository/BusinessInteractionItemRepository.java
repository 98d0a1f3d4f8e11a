// Stand-in for the platform's business interaction module: storage of audit rows.
package com.ai.bss.business.interaction.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import com.ai.bss.business.interaction.model.BusinessInteractionItem;

public interface BusinessInteractionItemRepository extends JpaRepository<BusinessInteractionItem, Long> {
}
