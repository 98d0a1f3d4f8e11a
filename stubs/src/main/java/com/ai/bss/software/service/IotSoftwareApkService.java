// Stand-in for the platform's software module: finds the newest software package of a product.
package com.ai.bss.software.service;

import com.ai.bss.software.dto.LatestSoftwareDto;
import com.ai.bss.software.dto.SoftwareUpdateRecordDto;
import com.ai.bss.software.model.IotSoftwareApk;
import com.ai.bss.software.repository.IotSoftwareApkRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IotSoftwareApkService {

    @Autowired
    private IotSoftwareApkRepository iotSoftwareApkRepository;

    /**
     * The newest stored package (latest createDate, then highest id) of the dto's productId;
     * null when the dto or its productId is null, or the product has no package.
     */
    public LatestSoftwareDto findLatestSoftwareApk(SoftwareUpdateRecordDto softwareUpdateRecordDto) {
        if (softwareUpdateRecordDto == null || softwareUpdateRecordDto.getProductId() == null) {
            return null;
        }
        IotSoftwareApk apk = iotSoftwareApkRepository.findFirstByProductIdOrderByCreateDateDescApkIdDesc(softwareUpdateRecordDto.getProductId());
        if (apk == null) {
            return null;
        }
        LatestSoftwareDto latest = new LatestSoftwareDto();
        latest.setApkId(apk.getApkId());
        latest.setProductId(apk.getProductId());
        latest.setVersion(apk.getVersion());
        latest.setFileName(apk.getFileName());
        latest.setCreateDate(apk.getCreateDate());
        return latest;
    }
}
