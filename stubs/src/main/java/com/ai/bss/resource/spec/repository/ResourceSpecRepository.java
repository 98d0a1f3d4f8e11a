// Stand-in for the platform's resource-spec module: storage of terminal products.
package com.ai.bss.resource.spec.repository;

import com.ai.bss.resource.spec.model.ResourceSpec;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;

public interface ResourceSpecRepository extends JpaRepository<ResourceSpec, Long>, JpaSpecificationExecutor<ResourceSpec> {

    /** The product with this device model and vendor code; null when none. */
    ResourceSpec findByDeviceModelAndVendorCode(String deviceModel, String vendorCode);

    /** How many terminals of this product have this data status. */
    @Query("select count(t) from Terminal t where t.specId = ?1 and t.dataStatus = ?2")
    long countTerminalsBySpecIdAndDataStatus(Long specId, String dataStatus);
}
