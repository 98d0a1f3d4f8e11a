// Stand-in for the platform's customer module: storage of customers.
package com.ai.bss.customer.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import com.ai.bss.customer.model.Customer;

public interface CustomerRepository extends JpaRepository<Customer, Long> {

    Customer findFirstByOriginalCustIdOrderByCustomerIdAsc(String originalCustId);
}
