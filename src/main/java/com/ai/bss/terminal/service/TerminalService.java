/*
 * Terminal service contract covering saving and updating, deletion by id or serial number, lookups
 * by resource id, IMEI, serial number, position, spec or customer, and searches driven by
 * TerminalDto. It also covers registration and authentication, card binding, sequence values and
 * per-terminal LWM2M object data. Paged finders take a PageInfo beside their filter, and the
 * unpaged variants take only the filter.
 */
package com.ai.bss.terminal.service;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.software.model.IotApplicationType;
import com.ai.bss.terminal.dto.Lwm2mTerminalInfo;
import com.ai.bss.terminal.dto.Lwm2mTerminalInfoDto;
import com.ai.bss.terminal.dto.TerminalDto;
import com.ai.bss.terminal.event.model.TerminalEvent;
import com.ai.bss.terminal.model.ResourceSecret;
import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.model.TerminalCha;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.PathVariable;

public interface TerminalService {


    Terminal saveTerminal(Terminal terminal);

    void saveTerminals(List<Terminal> terminals);

    Terminal addTerminal(Terminal terminal);

    /**
     * The check methods report their result in different types: checkResourceName and the binding
     * checks return boolean, checkTerminalSN returns Boolean, and checkIMEI returns int.
     */
    boolean checkResourceName(Terminal terminal);

    String updateTerminal(Terminal terminal);

    TerminalEvent updateTerminalResourceState(Terminal terminal);

    void saveTerminalAndPosition(Terminal terminal);

    void deleteTerminal(Long id);

    void deleteTerminalByTerminalSN(@PathVariable(required = false) String serialNumber);

    public List<Terminal> findTerminalByTerminalCha(Terminal terminal, TerminalCha terminalCha, PageInfo page);

    List<Terminal> findTerminal(TerminalDto terminalDto, PageInfo page);

    List<Terminal> findTerminalSimpleList(TerminalDto terminalDto);

    Terminal findTerminalByResoureId(Long resoureId);

    Terminal findTerminalSimpleByResoureId(Long resoureId);

    Terminal findTerminalByImei(String imei);

    Terminal findTerminalByImeiOrResourceId(String imei, Long resoureId);

    TerminalDto findTerminalDtoByResoureId(Long resoureId);

    TerminalDto findTerminalDetailsByResoureId(Long resoureId);

    public String registeredTerminal(TerminalDto terminalDto);

    /**
     * Three authentication variants take the same TerminalDto and return a raw Map; the method
     * names mark a demo variant and an LWM2M variant beside the general one.
     */
    public Map authenticationTerminalForDemo(TerminalDto terminalDto);

    Map authenticationTerminalForLwm2m(TerminalDto terminalDto);

    public Map authenticationTerminal(TerminalDto terminalDto);

    void disabledTerminal(String resourceIds);

    public Terminal findByTerminalSN(String terminalSN);

    public Terminal findByResourceIdAndSpecId(Long resoureId, Long specId);

    List<Terminal> findByPositionId(Long positionId);

    /**
     * Binding, update, check and paged lookup of card bindings all take a TerminalDto, while
     * deleting a binding takes only its id.
     */
    void bindingCardAndTerminal(TerminalDto terminalDto);

    boolean checkBundingTerminal(TerminalDto terminalDto);

    boolean checkBundingCardNo(TerminalDto terminalDto);

    void updateBindingCardAndTerminal(TerminalDto terminalDto);

    void deleteBindingCardAndTerminal(Long id);

    List<TerminalDto> findBindingCardForPage(TerminalDto terminalDto, PageInfo page);

    List<Terminal> findBindingCardByCustomerIdForPage(TerminalDto terminalDto, PageInfo page);

    List<Terminal> findBindingCard(TerminalDto terminalDto);

    void deleteIotApplicationType(IotApplicationType iotApplicationType);

    ResourceSecret findResourceSecret();

    /**
     * Sequence access: a lookup by key returning Object, a plain long value, and a setter for the
     * starting value of a named sequence.
     */
    Object getSeqByKey(String key);

    long getSeq();

    void setResourceIdSeqStartingValue(String iotResourceIdSequence, Long startingValue);

    public Terminal findByResourceIdAndCustomerId(Long resoureId, Long customerId);

    List<Terminal> findByMsisdnAndDataStatus(String msisdn, String dataStatus);

    Boolean checkTerminalSN(Terminal terminal);

    /**
     * The get and clear methods for LWM2M objects are keyed by the same resource id, so an entry
     * read for one terminal can be cleared for that terminal alone.
     */
    Lwm2mTerminalInfo getLwm2mTerminalOjbectsCache(Long resoureId);

    Lwm2mTerminalInfoDto findLwm2mTerminalOjbects(Lwm2mTerminalInfoDto lwm2mTerminalInfoDto);

    void clearLwm2mTerminalOjbectsCache(Long resoureId);

    int checkIMEI(Terminal terminal);
}
