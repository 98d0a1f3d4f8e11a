// Stand-in for the platform's software module: storage of software packages.
package com.ai.bss.software.repository;

import com.ai.bss.software.model.IotSoftwareApk;

import org.springframework.data.jpa.repository.JpaRepository;

public interface IotSoftwareApkRepository extends JpaRepository<IotSoftwareApk, Long> {

    /** The product's newest package (latest createDate, then highest id); null when none. */
    IotSoftwareApk findFirstByProductIdOrderByCreateDateDescApkIdDesc(Long productId);
}
