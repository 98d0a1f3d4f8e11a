/*
 * Contract for asking whether a customer id is permitted, answered as a boolean.
 */
package com.ai.bss.terminal.service;

public interface OpCustomerListService {

    boolean customerHasPermissions(Long customerId);
}
