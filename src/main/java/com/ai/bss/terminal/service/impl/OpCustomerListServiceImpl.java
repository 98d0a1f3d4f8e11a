/*
 * Decides whether a customer id is among the customers returned by CustomerService's layered
 * customer query, timing both steps with PerformanceTrace. The check is controlled by the
 * authenticating.enable property, which defaults to false, and while it is off every id is
 * accepted.
 */
package com.ai.bss.terminal.service.impl;

import com.ai.abc.util.PerformanceTrace;
import com.ai.bss.business.dto.customer.QueryLayerCustomerRespDto;
import com.ai.bss.customer.service.CustomerService;
import com.ai.bss.terminal.service.OpCustomerListService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class OpCustomerListServiceImpl implements OpCustomerListService {

    private final static Logger log = LoggerFactory.getLogger(OpCustomerListServiceImpl.class);

    @Autowired
    CustomerService customerService;

    /**
     * Set from authenticating.enable, and false when that property is absent. As a Boolean it is
     * unboxed at the check below.
     */
    @Value("${authenticating.enable:false}")
    public Boolean enableAuthenticating;

    @Override
    public boolean customerHasPermissions(Long customerId) {
        long startTime1 = PerformanceTrace.begin("================OpCustomerListServiceImpl getCustomerListByOp");
        // The query runs, and is timed, before the flag is read, so it is made even when the flag
        // decides the answer.
        List<QueryLayerCustomerRespDto> queryLayerCustomerRespDtos = customerService.queryLayerCustomerRel(null);
        PerformanceTrace.timeConsuming("================OpCustomerListServiceImpl getCustomerListByOp", startTime1);
        boolean hasePermissions = false;
        long startTime2 = PerformanceTrace.begin("================OpCustomerListServiceImpl enableAuthenticating");
        // With the flag off the method returns true here, before the loop and before the second
        // timing entry is logged.
        if (!enableAuthenticating) {
            return true;
        }
        for (QueryLayerCustomerRespDto queryLayerCustomerRespDto : queryLayerCustomerRespDtos) {
            // The comparison calls equals on each listed id, so a null argument never matches. The
            // first match ends the scan, and an empty list gives false.
            if (queryLayerCustomerRespDto.getCustomerId().equals(customerId)) {
                hasePermissions = true;
                break;
            }
        }
        PerformanceTrace.timeConsuming("================OpCustomerListServiceImpl enableAuthenticating", startTime2);
        return hasePermissions;
    }
}
