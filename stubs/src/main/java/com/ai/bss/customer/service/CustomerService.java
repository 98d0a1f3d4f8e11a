// Stand-in for the platform's customer module: customer lookups.
package com.ai.bss.customer.service;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.ai.bss.business.dto.customer.QueryLayerCustomerRespDto;
import com.ai.bss.customer.model.Customer;
import com.ai.bss.customer.repository.CustomerRepository;

@Service
@Transactional(readOnly = true)
public class CustomerService {

    @Autowired
    private CustomerRepository customerRepository;

    /**
     * The customers the operator may see. This stand-in has no operator hierarchy: every stored
     * customer, ordered by id. The parameter (the parent customer) is ignored.
     */
    public List<QueryLayerCustomerRespDto> queryLayerCustomerRel(Long parentCustomerId) {
        List<QueryLayerCustomerRespDto> result = new ArrayList<>();
        for (Customer customer : customerRepository.findAll(new Sort(Sort.Direction.ASC, "customerId"))) {
            QueryLayerCustomerRespDto dto = new QueryLayerCustomerRespDto();
            dto.setCustomerId(customer.getCustomerId());
            dto.setCustomerName(customer.getCustomerName());
            result.add(dto);
        }
        return result;
    }

    /** The customer with that original id, null when absent. */
    public Customer queryCustomerByOriginalCustId(String originalCustId) {
        if (originalCustId == null) {
            return null;
        }
        return customerRepository.findFirstByOriginalCustIdOrderByCustomerIdAsc(originalCustId);
    }

    /** The customer with that id, null when absent or when the id is null. */
    public Customer queryCustomerByCustomerId(Long customerId) {
        if (customerId == null) {
            return null;
        }
        return customerRepository.findOne(customerId);
    }
}
