/*
 * Manages device (terminal) records for a Spring service layer. Create and update paths validate
 * the serial number and IMEI, replace card numbers with what the card query service returns, save
 * through TerminalRepository and write an audit BusinessInteractionItem. List and binding queries
 * build JPA Specifications scoped by customer, resource and card fields, and exclude rows whose
 * data status is invalid. The authentication methods look up a device, move it to the activation
 * and online states, and sometimes return a random token. Reporting a device online for an LWM2M
 * spec fetches its object links over HTTP and starts observing it. Those links are cached under
 * the LWM2M_TERMINAL_OBJECTS cache keyed by resource id, and reporting it offline evicts that
 * entry through the self-injected proxy.
 */
package com.ai.bss.terminal.service.impl;

import com.ai.abc.core.annotations.EnableReplicating;
import com.ai.abc.exception.BaseException;
import com.ai.abc.util.datatype.TimestampUtils;
import com.ai.bss.business.adapter.onelink.utils.HttpServiceUtil;
import com.ai.bss.business.adapter.query.service.CardQueryService;
import com.ai.bss.business.dto.adapter.card.request.CustomerIdAndCardIdReqDto;
import com.ai.bss.business.dto.adapter.card.response.QuerySubscriberStatusRespDto;
import com.ai.bss.business.dto.customer.QueryLayerCustomerRespDto;
import com.ai.bss.business.interaction.model.BusinessInteractionItem;
import com.ai.bss.bussiness.interaction.service.BusinessInteractionItemService;
import com.ai.bss.characteristic.spec.model.CharacteristicSpec;
import com.ai.bss.characteristic.spec.model.CharacteristicSpecValue;
import com.ai.bss.characteristic.spec.service.CharacteristicSpecService;
import com.ai.bss.characteristic.spec.service.CharacteristicSpecValueService;
import com.ai.bss.customer.model.Customer;
import com.ai.bss.customer.service.CustomerService;
import com.ai.bss.infrastructure.constant.ExceptionMsgConsts;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.util.CommonUtils;
import com.ai.bss.infrastructure.util.RedisSeqUtils;
import com.ai.bss.resource.spec.constant.ResourceConsts;
import com.ai.bss.resource.spec.dto.Lwm2mInstanceDto;
import com.ai.bss.resource.spec.dto.Lwm2mResourceDto;
import com.ai.bss.resource.spec.model.ResourceSpec;
import com.ai.bss.resource.spec.repository.ResourceSpecRepository;
import com.ai.bss.resource.spec.service.ResourceSpecService;
import com.ai.bss.software.model.IotApplicationType;
import com.ai.bss.software.repository.IotApplicationTypeRepository;
import com.ai.bss.software.service.IotApplicationTypeService;
import com.ai.bss.subscriber.model.Subscriber;
import com.ai.bss.subscriber.service.SubscriberService;
import com.ai.bss.terminal.constant.TerminalConsts;
import com.ai.bss.terminal.dto.Lwm2mTerminalInfo;
import com.ai.bss.terminal.dto.Lwm2mTerminalInfoDto;
import com.ai.bss.terminal.dto.Lwm2mTerminalInstanceDto;
import com.ai.bss.terminal.dto.Lwm2mTerminalObject;
import com.ai.bss.terminal.dto.Lwm2mTerminalObjectDto;
import com.ai.bss.terminal.dto.TerminalDto;
import com.ai.bss.terminal.dto.TerminalPositionDto;
import com.ai.bss.terminal.event.model.TerminalEvent;
import com.ai.bss.terminal.event.service.TerminalEventService;
import com.ai.bss.terminal.model.ResourceSecret;
import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.model.TerminalCha;
import com.ai.bss.terminal.model.TerminalPosition;
import com.ai.bss.terminal.repository.TerminalRepository;
import com.ai.bss.terminal.service.OpCustomerListService;
import com.ai.bss.terminal.service.TerminalObserveProcessService;
import com.ai.bss.terminal.service.TerminalPositionService;
import com.ai.bss.terminal.service.TerminalService;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class TerminalServiceImpl implements TerminalService {


    private static final Logger log = LoggerFactory.getLogger(TerminalServiceImpl.class);


    @Autowired
    TerminalRepository terminalRepository;


    @Autowired
    ResourceSpecRepository resourceSpecRepository;

    @Autowired
    ResourceSpecService resourceSpecService;

    @Autowired
    TerminalPositionService terminalPositionService;

    @Autowired
    IotApplicationTypeService iotApplicationTypeService;

    @Autowired
    IotApplicationTypeRepository iotApplicationTypeRepository;

    @Autowired
    CustomerService customerService;

    @Autowired
    OpCustomerListService opCustomerListService;

    @Autowired
    SubscriberService subscriberService;

    @Autowired
    CardQueryService cardQueryService;

    @Autowired
    CharacteristicSpecValueService characteristicSpecValueService;

    @Autowired
    CharacteristicSpecService characteristicSpecService;

    @Autowired
    BusinessInteractionItemService businessInteractionItemService;

    @Autowired
    TerminalEventService terminalEventService;

    @Autowired
    TerminalObserveProcessService terminalObserveProcessService;

    /**
     * Reference to this same service, obtained from Spring rather than through `this`, so calls
     * made on it pass through the bean proxy and its cache annotations take effect.
     */
    @Autowired
    TerminalService terminalService;


   /**
    * Base URL of the LWM2M client endpoint; the device IMEI is appended directly to it, so the
    * configured value must end where the IMEI should begin.
    */
   @Value("${lwm2m.client.url}")
    private String lwm2mClientUrl;

    public static final String LWM2M_TERMINAL_OBJECTS = "Lwm2mTerminalObjects";

    /**
     * Saves the terminal first so the returned entity carries its generated resource id, then
     * records an audit item whose action parameter and current data are both the JSON of the saved
     * entity.
     */
    @Override
    @Transactional
    public Terminal saveTerminal(Terminal terminal) {

        terminal = terminalRepository.save(terminal);

        BusinessInteractionItem logInfo = new BusinessInteractionItem();

        logInfo.setTargetObjectType("DEVICE");
        logInfo.setTargetObjectId(terminal.getResourceId());
        logInfo.setTargetObjectName(terminal.getResourceId() + "");
        // Action type "1" is the same value addTerminal writes; updates use "2" and deletions use
        // "3".
        logInfo.setTargetObjectActionType("1");
        logInfo.setTargetObjectActionParam(terminal.toJSONString());
        logInfo.setCurrentData(terminal.toJSONString());

        businessInteractionItemService.saveBusinessInteractionItem(logInfo);
        return terminal;

    }

    /**
     * Bulk save with no validation and no audit record, unlike saveTerminal.
     */
    @Override
    @Transactional
    public void saveTerminals(List<Terminal> terminalList) {

        terminalRepository.save(terminalList);
    }

    /**
     * 保存设备并保存设备位置
     *
     * @param terminal
     */
    @Override
    @Transactional
    public void saveTerminalAndPosition(Terminal terminal) {
        // The position is saved from the returned entity, so it uses the customer id and serial
        // number as persisted rather than as passed in.
        Terminal terminalReturn = terminalRepository.save(terminal);

        terminalPositionService.saveTerminalPosition(terminalReturn.getCustomerId(), terminalReturn.getTerminalSN());

    }


    /**
     * 新增设备
     */
    @Override
    @Transactional
    public Terminal addTerminal(Terminal terminal) {

        // Validation order matters: required fields first, then the card lookup that may rewrite
        // MSISDN, ICCID and IMSI, then serial number and IMEI uniqueness, and only then the save.
        if (terminal == null) {
            throw new BaseException("10013", "参数不得为空!");
        }
        if (!StringUtils.hasText(terminal.getTerminalSN())) {
            throw new BaseException("设备序列号不能为空");
        }
        if (!StringUtils.hasText(terminal.getResourceName())) {
            throw new BaseException("设备名称不能为空");
        }

        //查询msisdn 是否有效
        QuerySubscriberStatusRespDto querySubscriberStatusRespDto = null;
        // The card is queried with a one-element customer list holding the terminal's customer, so
        // only cards visible to that customer are found; a blank MSISDN is normalised to null and
        // no lookup happens.
        if(!StringUtils.isEmpty(terminal.getMsisdn())){
            List<Long> customerIds = new ArrayList<>();
            customerIds.add(terminal.getCustomerId());
            CustomerIdAndCardIdReqDto customerIdAndCardIdReqDto = new CustomerIdAndCardIdReqDto();
            customerIdAndCardIdReqDto.setCustomerIdList(customerIds);
            customerIdAndCardIdReqDto.setCardNo(terminal.getMsisdn());
            querySubscriberStatusRespDto = cardQueryService.findSubscriberStatus(customerIdAndCardIdReqDto);
        }else{
            terminal.setMsisdn(null);
        }
        // When the lookup returns a result, all three card fields are taken from it, and a blank
        // value becomes null; if it returns null, the caller's MSISDN is kept unchanged and ICCID
        // and IMSI stay as given.
        if(querySubscriberStatusRespDto !=null){
            terminal.setMsisdn(StringUtils.isEmpty(querySubscriberStatusRespDto.getMsisdn()) ? null : querySubscriberStatusRespDto.getMsisdn());
            terminal.setIccid(StringUtils.isEmpty(querySubscriberStatusRespDto.getIccid()) ? null : querySubscriberStatusRespDto.getIccid());
            terminal.setImsi(StringUtils.isEmpty(querySubscriberStatusRespDto.getImsi()) ? null : querySubscriberStatusRespDto.getImsi());
        }

        // checkTerminalSN returns true when the serial number is unique within the same spec and
        // customer, so false here means a duplicate.
        if (!checkTerminalSN(terminal)) {
            throw new BaseException(ExceptionMsgConsts.duplicateParam("设备序列号"));
        }

        // IMEI is optional; checkIMEI returns 1 for a malformed value and 2 for one already used,
        // and each call repeats the format test and duplicate query.
        if (!StringUtils.isEmpty(terminal.getImei())) {
            if (checkIMEI(terminal)==1) {
                throw new BaseException(ExceptionMsgConsts.requiredLength("IMEI", "15-17"));
            }else if (checkIMEI(terminal)==2){
                throw new BaseException(ExceptionMsgConsts.duplicateParam("IMEI"));
            }
        }


        terminalRepository.findByTerminalSNAndDataStatus(terminal.getTerminalSN(), TerminalConsts.DATA_STATUS_EFFECTIVE);

        // New devices always start registered and offline with effective data status, whatever the
        // caller supplied for these fields.
        terminal.setMgmtState(TerminalConsts.RESOURCE_STATUS_REGISTERED);
        terminal.setResourceState(TerminalConsts.RESOURCE_STATUS_OFFLINE);
        terminal.setDataStatus(TerminalConsts.DATA_STATUS_EFFECTIVE);
        Terminal terminalReturn = terminalRepository.save(terminal);

        // The audit item is built from the saved entity so its target id is the database-assigned
        // resource id.
        BusinessInteractionItem logInfo = new BusinessInteractionItem();

        logInfo.setTargetObjectType("DEVICE");

        logInfo.setTargetObjectId(terminalReturn.getResourceId());

        logInfo.setTargetObjectName(terminalReturn.getResourceId() + "");
        logInfo.setTargetObjectActionType("1");
        logInfo.setTargetObjectActionParam(terminalReturn.toJSONString());
        logInfo.setCurrentData(terminalReturn.toJSONString());

        businessInteractionItemService.saveBusinessInteractionItem(logInfo);

        return terminalReturn;

    }

    /**
     * Reports whether another terminal with the same spec, customer and trimmed name exists; with
     * a resource id present, that terminal itself is excluded so an unchanged name on update is
     * not counted.
     */
    @Override
    public boolean checkResourceName(Terminal terminal) {

        List<Terminal> terminalList = null;
        if (terminal != null) {
            if (terminal.getResourceId() == null) {
                terminalList = terminalRepository.findBySpecIdAndCustomerIdAndResourceName(terminal.getSpecId(), terminal.getCustomerId(),
                        terminal.getResourceName().trim());
            } else {
                terminalList = terminalRepository.findBySpecIdAndCustomerIdAndResourceNameAndResourceIdNot(terminal.getSpecId(), terminal.getCustomerId(),
                        terminal.getResourceName().trim(), terminal.getResourceId());
            }
        }
        // True means a clash was found, the opposite sense from checkTerminalSN, and a null
        // terminal yields false.
        if (terminalList == null || terminalList.size() == 0) {
            return false;
        } else {
            return true;
        }


    }

    /**
     * 更新设备
     */
    @Override
    @Transactional
    public String updateTerminal(Terminal terminal) {

        // Unlike addTerminal, most input problems are returned as a message string; an empty
        // string signals success, while duplicate serial number or IMEI still throw.
        if (StringUtils.isEmpty(terminal.getResourceId())) {
            return ExceptionMsgConsts.paramNotNull("设备ID");
        }
        if (StringUtils.isEmpty(terminal.getResourceName())) {
            return "设备名称不能为空";
        }
        if (StringUtils.isEmpty(terminal.getTerminalSN())) {
            return "设备序列号不能为空";
        }

        //查询msisdn 是否有效
        QuerySubscriberStatusRespDto querySubscriberStatusRespDto = null;
        if(!StringUtils.isEmpty(terminal.getMsisdn())){
            List<Long> customerIds = new ArrayList<>();
            customerIds.add(terminal.getCustomerId());
            CustomerIdAndCardIdReqDto customerIdAndCardIdReqDto = new CustomerIdAndCardIdReqDto();
            customerIdAndCardIdReqDto.setCustomerIdList(customerIds);
            customerIdAndCardIdReqDto.setCardNo(terminal.getMsisdn());
            // A failed card lookup is turned into a "MSISDN does not exist" message instead of
            // propagating the exception.
            try {
                querySubscriberStatusRespDto = cardQueryService.findSubscriberStatus(customerIdAndCardIdReqDto);
            }catch (BaseException e){
                return ExceptionMsgConsts.paramNotExist("MSISDN");
            }

        }else{
            terminal.setMsisdn(null);
        }

        // Serial number uniqueness excludes this terminal's own resource id, so saving without
        // changing the serial number passes.
        if (!checkTerminalSN(terminal)) {
            throw new BaseException(ExceptionMsgConsts.duplicateParam("设备序列号"));
        }

        if (!StringUtils.isEmpty(terminal.getImei())) {
            if (checkIMEI(terminal)==1) {
                throw new BaseException(ExceptionMsgConsts.requiredLength("IMEI", "15-17"));
            }else if (checkIMEI(terminal)==2){
                throw new BaseException(ExceptionMsgConsts.duplicateParam("IMEI"));
            }
        }

        BusinessInteractionItem logInfo = new BusinessInteractionItem();
        // findTerminalByResoureId throws when the device is missing, lacks effective status or is
        // outside the caller's customers, so those cases leave as exceptions rather than reaching
        // the else branch.
        Terminal terminalOld = findTerminalByResoureId(terminal.getResourceId());

        if (terminalOld != null) {
            logInfo.setOriginalData(terminalOld.toJSONString());
            terminalOld.setResourceName(terminal.getResourceName());
            terminalOld.setCustomerId(terminal.getCustomerId());
            terminalOld.setSpecId(terminal.getSpecId());
            terminalOld.setTerminalSN(terminal.getTerminalSN());
            // Card fields are taken only from the lookup result; an update without an MSISDN sets
            // all three to null, which removes any card binding.
            terminalOld.setMsisdn(querySubscriberStatusRespDto==null?null:querySubscriberStatusRespDto.getMsisdn());
            terminalOld.setIccid(querySubscriberStatusRespDto==null?null:querySubscriberStatusRespDto.getIccid());
            terminalOld.setImsi(querySubscriberStatusRespDto==null?null:querySubscriberStatusRespDto.getImsi());
            terminalOld.setRemarks(terminal.getRemarks());
            // The characteristic list is emptied and refilled in place, so the entity keeps the
            // same collection instance it was loaded with.
            terminalOld.getTerminalChaList().clear();
            terminalOld.getTerminalChaList().addAll(terminal.getTerminalChaList());
            terminalOld.setImei(terminal.getImei());

            terminalRepository.save(terminalOld);

            logInfo.setTargetObjectActionParam(terminalOld.toJSONString());
            logInfo.setTargetObjectType("DEVICE");
            logInfo.setTargetObjectId(terminal.getResourceId());
            logInfo.setTargetObjectName(terminal.getResourceId() + "");
            // Action type "2" marks updates here and in updateTerminalResourceState; the current
            // data is the caller's terminal, while the action parameter is the merged entity.
            logInfo.setTargetObjectActionType("2");
            logInfo.setCurrentData(terminal.toJSONString());
            businessInteractionItemService.saveBusinessInteractionItem(logInfo);
        } else {
            return ExceptionMsgConsts.paramNotExist("设备");
        }
        // Empty string is the success value callers check for.
        return "";

    }

    @Override
    @Transactional
    public TerminalEvent updateTerminalResourceState(Terminal terminal) {
        // Either a resource id or an IMEI must be present, plus the new resource state value,
        // which is later resolved to a characteristic value.
        if (StringUtils.isEmpty(terminal.getResourceId()) && StringUtils.isEmpty(terminal.getImei())) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("设备ID或设备IMEI"));
        }
        if (StringUtils.isEmpty(terminal.getResourceState())) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("设备状态"));
        }
        Terminal terminalOld = null;
        // Lookup by resource id is tried first and any exception, such as the empty-parameter
        // check, is swallowed so the IMEI lookup can follow.
        try {
            terminalOld = this.findTerminalSimpleByResoureId(terminal.getResourceId());
        }catch (Exception ex){
        }
        try {
            if(terminalOld == null) {
                terminalOld = this.findTerminalByImei(terminal.getImei());
            }
        }catch (Exception ex){
        }
        // Reached only when neither the id nor the IMEI located a device.
        if(terminalOld == null ){
            throw new BaseException(ExceptionMsgConsts.paramNotExist("设备ID或设备IMEI"));
        }

        BusinessInteractionItem logInfo = new BusinessInteractionItem();
        logInfo.setOriginalData(terminalOld.toJSONString());

        logInfo.setTargetObjectActionParam(terminalOld.toJSONString());

        logInfo.setTargetObjectType("DEVICE");

        // The audit target uses the incoming resource id, which is null when the device was found
        // by IMEI.
        logInfo.setTargetObjectId(terminal.getResourceId());

        logInfo.setTargetObjectName(terminal.getResourceId() + "");
        logInfo.setTargetObjectActionType("2");

        // The new state is saved before the state value is validated below, so an unrecognised
        // value is rejected only after this save.
        terminalOld.setResourceState(terminal.getResourceState());
        terminalRepository.save(terminalOld);

        // The spec is fetched to read its physical protocol, which decides whether the LWM2M cache
        // and observation steps run.
        ResourceSpec resourceSpec = resourceSpecService.findResourceSpecSimpleBySpecIdWithoutCheck(terminalOld.getSpecId());
        TerminalEvent terminalEvent = new TerminalEvent();
        terminalEvent.setEventTime(terminal.getEventTime());
        // The state code is resolved to a characteristic value whose display text selects the
        // online or offline branch.
        CharacteristicSpecValue characteristicSpecValue = characteristicSpecValueService.acquireCharacteristicSpecValue(terminal.getResourceState());
        terminalEvent.setResourceId(terminalOld.getResourceId());
        terminalEvent.setResourceSpecId(terminalOld.getSpecId());
        terminalEvent.setImei(terminalOld.getImei());

        // Going online publishes the uploadOnline topic and, for LWM2M devices, loads the object
        // links and starts observation; a failure to load the links is logged and does not stop
        // the observation call.
        if (characteristicSpecValue != null && characteristicSpecValue.getDisplayValue().equals("在线")) {  //在线  701008001
            terminalEvent.setMessageTopic("uploadOnline");
            if (resourceSpec.getPhysicalProtocol().equals(ResourceConsts.PHYSICAL_PROTOCOL_LWM2M)) {
                try {
                    //保存lwm2m 资源到缓存
                    getLwm2mTerminalOjbectsCache(terminalOld.getResourceId());
                } catch (Exception ex) {
                    //缓存失败不影响在线
                    log.error("初始化LWM2M设备资源 缓存 异常 " + ex.getMessage());
                }
                //lwm2m 在线 开始监听资源
                terminalObserveProcessService.observeTerminal(terminalOld.getResourceId(), terminalOld.getImei());
            }
        } else if (characteristicSpecValue != null && characteristicSpecValue.getDisplayValue().equals("离线")) { //离线 701008002
            terminalEvent.setMessageTopic("uploadOffline");
            //清空缓存
            terminalService.clearLwm2mTerminalOjbectsCache(terminalOld.getResourceId());

        } else {
            // Any state whose display value is neither online nor offline, or that resolves to
            // nothing, is rejected here.
            throw new BaseException("设备状态参数不正确（在线:701008001；离线:701008002）");
        }
        terminalEvent.setDetailInfo(characteristicSpecValue == null ? "" : characteristicSpecValue.getDisplayValue());//描述信息
        terminalEventService.saveTerminalEvent(terminalEvent);

        logInfo.setCurrentData(terminalOld.toJSONString());
        businessInteractionItemService.saveBusinessInteractionItem(logInfo);
        return terminalEvent;
    }

    @Override
    @Transactional
    public void deleteTerminal(Long resourceId) {
        // Spring's StringUtils.isEmpty accepts any Object, so for a Long this only rejects null.
        if (StringUtils.isEmpty(resourceId)) {
            throw new BaseException("参数为空！");
        }
        Terminal terminal = terminalRepository.findOne(resourceId);

        if (terminal == null) {
            throw new BaseException(ExceptionMsgConsts.paramNotExist("设备ID"));
        }

        // The caller must have permission on the device's customer before any state check is made.
        if (!opCustomerListService.customerHasPermissions(terminal.getCustomerId())) {
            throw new BaseException(ExceptionMsgConsts.paramNotPermissions("设备"));
        }

        if (terminal.getResourceId() != null) {
            Long resStatus = terminal.getMgmtState();
            // Only devices whose management state is registered or disabled may be deleted;
            // activated devices are refused.
            if (!resStatus.equals(TerminalConsts.RESOURCE_STATUS_REGISTERED) && !resStatus.equals(TerminalConsts.RESOURCE_STATUS_DISABLE)) {
                throw new BaseException("只有注册或停用状态的设备才能删除！");
            }
            BusinessInteractionItem businessInteractionItem = new BusinessInteractionItem();

            businessInteractionItem.setOriginalData(terminal.toJSONString());


            businessInteractionItem.setTargetObjectActionParam(terminal.toJSONString());

            // The status is set on the in-memory entity before the row is removed by id, so the
            // audit's current data shows the invalid status while OriginalData shows the previous
            // one.
            terminal.setDataStatus(TerminalConsts.DATA_STATUS_INVALID);
            terminalRepository.delete(terminal.getResourceId());

            businessInteractionItem.setTargetObjectId(terminal.getResourceId());

            businessInteractionItem.setTargetObjectName(terminal.getResourceId() + "");
            businessInteractionItem.setTargetObjectType("DEVICE");
            businessInteractionItem.setTargetObjectActionType("3");
            businessInteractionItem.setCurrentData(terminal.toJSONString());
            businessInteractionItemService.saveBusinessInteractionItem(businessInteractionItem);
        }
    }

    /**
     * 根据序列号删除设备
     *
     * @param terminalSN
     */
    @Override
    @Transactional
    public void deleteTerminalByTerminalSN(String terminalSN) {
        // Soft delete: every effective terminal with this serial number is marked invalid and
        // saved rather than removed, with one audit item per terminal.
        if (StringUtils.isEmpty(terminalSN)) {
            throw new BaseException("参数为空！");
        }

        List<Terminal> terminalList = terminalRepository.findByTerminalSNAndDataStatus(terminalSN, TerminalConsts.DATA_STATUS_EFFECTIVE);

        if (terminalList != null) {

            for (Terminal terminal : terminalList) {
                BusinessInteractionItem businessInteractionItem = new BusinessInteractionItem();

                businessInteractionItem.setTargetObjectActionParam(terminal.toJSONString());

                // The action parameter is captured before the status change and the current data
                // after it.
                terminal.setDataStatus(TerminalConsts.DATA_STATUS_INVALID);
                terminalRepository.save(terminal);

                businessInteractionItem.setTargetObjectId(terminal.getResourceId());

                businessInteractionItem.setTargetObjectName(terminal.getResourceId() + "");
                businessInteractionItem.setTargetObjectType("DEVICE");
                businessInteractionItem.setTargetObjectActionType("3");
                businessInteractionItem.setCurrentData(terminal.toJSONString());
                businessInteractionItemService.saveBusinessInteractionItem(businessInteractionItem);
            }
        }
    }


    /**
     * Paged query filtered only by IMEI; the page argument is required and receives the total
     * count as a side effect.
     */
    @Override
    public List<Terminal> findTerminalByTerminalCha(Terminal terminal, TerminalCha terminalCha, PageInfo page) {

        Specification<Terminal> specification = new Specification<Terminal>() {
            @Override
            public Predicate toPredicate(Root<Terminal> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {

                // The left join to characteristics yields one row per characteristic, so distinct
                // is needed to return each terminal once.
                root.join("terminalChaList", JoinType.LEFT);
                criteriaQuery.distinct(true);

                List<Predicate> list = new ArrayList<>();
                if (terminal != null && terminal.getImei() != null) {
                    list.add(criteriaBuilder.equal(root.get("imei"), terminal.getImei()));
                }

                Predicate[] p = new Predicate[list.size()];
                return criteriaBuilder.and(list.toArray(p));
            }
        };
        Sort sort = new Sort(Sort.Direction.DESC, "createDate");
        // PageRequest page numbers are zero-based, so PageInfo is expected to supply zero-based
        // numbers.
        Pageable pageable = new PageRequest(page.getPageNumber(), page.getPageSize(), sort);
        Page<Terminal> terminalPage = terminalRepository.findAll(specification, pageable);
        page.setTotalNumber(terminalPage.getTotalElements());
        return terminalPage.getContent();

    }


    /**
     * Restricts the requested customer ids to those returned by the layered customer query, or
     * returns all of those customers when none are requested; returns null when that query yields
     * nothing.
     */
    private Long[] getCustList(Long[] customerIdListParm) {
        //查询主客户下所有客户
        List<QueryLayerCustomerRespDto> queryLayerCustomerRespDtos = customerService.queryLayerCustomerRel(null);

        if (queryLayerCustomerRespDtos == null || queryLayerCustomerRespDtos.isEmpty()) {
            return null;
        }
        Long[] customerIdList = new Long[queryLayerCustomerRespDtos.size()];

        for (int i = 0; i < queryLayerCustomerRespDtos.size(); i++) {
            customerIdList[i] = (queryLayerCustomerRespDtos.get(i).getCustomerId());
        }
        List<Long> customerIds = new ArrayList<>();
        // Example: requested [5, 9] against layered [3, 5, 7] gives [5]; a requested id listed
        // twice is returned twice, and no overlap gives an empty array.
        if (customerIdListParm != null && customerIdListParm.length != 0) {
            for (Long customerIdP : customerIdListParm) {
                for (Long customerId : customerIdList) {
                    if (customerIdP.equals(customerId)) {
                        customerIds.add(customerId);
                    }
                }
            }
            Long[] temp = new Long[customerIds.size()];

            int i = 0;
            for (Long customerId : customerIds) {
                if (customerId != null) {
                    temp[i] = customerId;
                    i++;
                }
            }

            // The result keeps the order of the requested ids, not of the layered list.
            return temp;

        } else {
            //customerIdP为空，使用主客户
            return customerIdList;
        }
    }


    /**
     * 通过dto 查询设备列表
     *
     * @param terminalInfo
     * @param pageInfo
     * @return
     */
    @Override
    @EnableReplicating
    public List<Terminal> findTerminal(TerminalDto terminalInfo, PageInfo pageInfo) {

        // The DTO's customer list is overwritten with the permitted subset; a null result leaves
        // the specification without any customer filter.
        Long[] customerIdList =  getCustList(terminalInfo.getCustomerIdList());
        terminalInfo.setCustomerIdList(customerIdList);

        Specification<Terminal> specification = getTerminalSpecification(terminalInfo);
        Sort sort = new Sort(Sort.Direction.DESC, "createDate");
        Pageable pageable = null;
        List<Terminal> terminalList = null;
        // With no PageInfo the full matching list is returned, sorted newest first, and no total
        // is recorded.
        if (pageInfo != null) {
            pageable = new PageRequest(pageInfo.getPageNumber(), pageInfo.getPageSize(), sort);
            Page<Terminal> terminalPage = terminalRepository.findAll(specification, pageable);
            pageInfo.setTotalNumber(terminalPage.getTotalElements());
            terminalList = terminalPage.getContent();

        } else {

            terminalList = terminalRepository.findAll(specification, sort);

        }
        // Enrichment failures are swallowed so the query result is still returned, possibly partly
        // enriched.
        try {
            if (terminalList != null && terminalList.size() != 0) {
                //返回协议名称
                ResourceSpec resourceSpec = null;
                CharacteristicSpecValue characteristicSpecValue = null;
                for (Terminal terminalObj : terminalList) {
                    resourceSpec = resourceSpecService.findResourceSpecBaseSimpleBySpecId(terminalObj.getSpecId());
                    if (resourceSpec == null) {
                        continue;
                    }
                    characteristicSpecValue = characteristicSpecValueService.acquireCharacteristicSpecValue(resourceSpec.getPhysicalProtocol());
                    // resourceObjState is 1 for terminals whose spec uses the LWM2M protocol and 0
                    // for others; terminals whose spec is not found keep their loaded value.
                    terminalObj.setResourceObjState(0);
                    if (ResourceConsts.PHYSICAL_PROTOCOL_LWM2M.equals(resourceSpec.getPhysicalProtocol())) {
                        terminalObj.setResourceObjState(1);
                    }
                    if (characteristicSpecValue != null) {
                        terminalObj.setPhysicalProtocolCode(characteristicSpecValue.getCode());
                    }
                }

            }
        } catch (Exception ex) {
        }
        return terminalList;
    }

    /**
     * Same filters as findTerminal but unpaged, with no customer narrowing and no protocol
     * enrichment.
     */
    @Override
    public List<Terminal> findTerminalSimpleList(TerminalDto terminalInfo) {

        Specification<Terminal> specification = getTerminalSpecification(terminalInfo);
        Sort sort = new Sort(Sort.Direction.DESC, "createDate");
        List<Terminal> terminalList = terminalRepository.findAll(specification, sort);
        return terminalList;

    }


    /**
     * Builds an AND of optional filters from the DTO; only non-empty fields add a predicate, and
     * invalid data status is always excluded.
     */
    private Specification<Terminal> getTerminalSpecification(TerminalDto terminalInfo) {
        Specification<Terminal> specification = new Specification<Terminal>() {
            @Override
            public Predicate toPredicate(Root<Terminal> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {

                List<Predicate> list = new ArrayList<>();

                if (!StringUtils.isEmpty(terminalInfo.getResourceIdOrNa())) {
                    // A numeric search term matches either the exact resource id or a name
                    // containing it, e.g. "42" matches id 42 or name "pump-42"; any other term
                    // only does a contains match on the name.
                    if (CommonUtils.isInteger(terminalInfo.getResourceIdOrNa())) {
                        list.add(criteriaBuilder.or(criteriaBuilder.equal(root.get("resourceId"),
                                Long.parseLong(terminalInfo.getResourceIdOrNa())),
                                criteriaBuilder.like(root.get("resourceName"), "%" + terminalInfo.getResourceIdOrNa().trim() + "%"))

                        );
                    } else {
                        list.add(criteriaBuilder.like(root.get("resourceName"), "%" + terminalInfo.getResourceIdOrNa().trim() + "%"));
                    }

                }

                if (!StringUtils.isEmpty(terminalInfo.getResourceId())) {
                    list.add(criteriaBuilder.and(criteriaBuilder.equal(root.get("resourceId"), terminalInfo.getResourceId())));
                }
                // A non-null but empty customer array still adds an IN predicate with no values.
                if (terminalInfo.getCustomerIdList() != null) {
                    Path<Long> path = root.get("customerId");
                    CriteriaBuilder.In in = criteriaBuilder.in(path);
                    for (Long customerId : terminalInfo.getCustomerIdList()) {
                        in.value(customerId);
                    }
                    list.add(in);
                }

                if (!StringUtils.isEmpty(terminalInfo.getResourceState())) {
                    list.add(criteriaBuilder.equal(root.get("resourceState"), terminalInfo.getResourceState()));
                }
                if (!StringUtils.isEmpty(terminalInfo.getMgmtState())) {
                    list.add(criteriaBuilder.equal(root.get("mgmtState"), terminalInfo.getMgmtState()));
                }
                if (!StringUtils.isEmpty(terminalInfo.getSpecId())) {
                    list.add(criteriaBuilder.equal(root.get("specId"), terminalInfo.getSpecId()));
                }

                // Excludes soft-deleted rows, so terminals in any status other than invalid are
                // returned.
                list.add(criteriaBuilder.notEqual(root.get("dataStatus"), TerminalConsts.DATA_STATUS_INVALID));

                Predicate[] p = new Predicate[list.size()];
                return criteriaBuilder.and(list.toArray(p));
            }
        };
        return specification;

    }

    /**
     * 根据设备获取设备详细信息
     *
     * @param terminal
     * @return
     */
    private TerminalDto getTerminalDetails(Terminal terminal) {

        // Copies terminal fields into a DTO, then overlays looked-up data: display names for
        // states, customer and application type names, card numbers from the subscriber, spec
        // details, position and characteristic units.
        TerminalDto terminalDto = new TerminalDto();
        terminalDto.setRemarks(terminal.getRemarks());
        terminalDto.setImei(terminal.getImei());
        terminalDto.setTerminalSN(terminal.getTerminalSN());
        terminalDto.setSpecId(terminal.getSpecId());
        terminalDto.setIccid(terminal.getIccid());
        terminalDto.setImsi(terminal.getImsi());
        terminalDto.setMsisdn(terminal.getMsisdn());
        terminalDto.setResourceSecret(terminal.getResourceSecret());

        terminalDto.setCustomerId(terminal.getCustomerId());

        terminalDto.setResourceName(terminal.getResourceName());
        terminalDto.setResourceId(terminal.getResourceId());
        terminalDto.setIotAppTypeId(terminal.getIotAppTypeId());
        terminalDto.setApplicationState(terminal.getApplicationState());
        //资源状态
        terminalDto.setResourceState(terminal.getResourceState());
        //管理状态
        terminalDto.setMgmtState(terminal.getMgmtState());

        terminalDto.setResourceCode(terminal.getResourceCode());

        // createDate is converted with toString, so it must be non-null for every terminal passed
        // in.
        terminalDto.setCreateDate(terminal.getCreateDate().toString());
        terminalDto.setValidDate(terminal.getValidDate());

        CharacteristicSpecValue characteristicSpecValue = characteristicSpecValueService.acquireCharacteristicSpecValue(terminal.getResourceState());
        if (characteristicSpecValue != null) {
            terminalDto.setResourceStateDisplay(characteristicSpecValue.getDisplayValue());
        }

        characteristicSpecValue = characteristicSpecValueService.acquireCharacteristicSpecValue(terminal.getMgmtState());
        if (characteristicSpecValue != null) {
            terminalDto.setMgmtStateDisplay(characteristicSpecValue.getDisplayValue());
        }
        if (terminal.getCustomerId() != null) {
            Long customerId = terminal.getCustomerId();
            Customer customer = customerService.queryCustomerByCustomerId(customerId);
            terminalDto.setCustomerName(customer == null ? "" : customer.getCustomerName());
        }

        if (terminal.getIotAppTypeId() != null) {
            Long iotAppTypeId = terminal.getIotAppTypeId();
            IotApplicationType iotApplicationType = iotApplicationTypeService.findIotApplicationType(iotAppTypeId);
            terminalDto.setIotAppTypeName(iotApplicationType == null ? "" : iotApplicationType.getName());
        }

        terminalDto.setResourceId(terminal.getResourceId());
        terminalDto.setResourceName(terminal.getResourceName());
        terminalDto.setSpecName(terminal.getSpecName());
        terminalDto.setRemarks(terminal.getRemarks());
        terminalDto.setTerminalSN(terminal.getTerminalSN());

        // The subscriber found by the terminal's ICCID overrides the stored MSISDN and IMSI in the
        // DTO.
        Subscriber subscriber = subscriberService.findSubscriberByLastIccid(terminal.getIccid());
        if (subscriber != null) {
            terminalDto.setMsisdn(subscriber.getAccessNumber());
            terminalDto.setImsi(subscriber.getImsi());
        }


        // Spec lookup failures are ignored, leaving the spec name and id copied from the terminal.
        try {
            ResourceSpec resourceSpec = resourceSpecService.findResourceSpecSimpleBySpecId(terminal.getSpecId());
            if (resourceSpec != null) {
                terminalDto.setSpecName(resourceSpec.getSpecName());
                terminalDto.setSpecId(resourceSpec.getSpecId());
                terminalDto.setVendorName(resourceSpec.getVendorName());
                terminalDto.setDeviceModel(resourceSpec.getDeviceModel());
                terminalDto.setProductKey(resourceSpec.getProductKey());
            }
        } catch (Exception ex) {
        }
        // Only height, latitude, id, name and resource id are copied into the position DTO.
        TerminalPosition terminalPosition = terminalPositionService.findByPositionId(terminal.getPositionId());

        if (terminalPosition != null) {
            TerminalPositionDto terminalPositionDto = new TerminalPositionDto();

            terminalPositionDto.setHeight(terminalPosition.getHeight());
            terminalPositionDto.setLatitude(terminalPosition.getLatitude());
            terminalPositionDto.setPositionId(terminalPosition.getPositionId());
            terminalPositionDto.setPositionName(terminalPosition.getPositionName());
            terminalPositionDto.setResourceId(terminalPosition.getResourceId());
            terminalDto.setTerminalPositionDto(terminalPositionDto);
        }


        CustomerIdAndCardIdReqDto cardNoDto = new CustomerIdAndCardIdReqDto();
        cardNoDto.setCardNo(terminal.getIccid());
        List<TerminalCha> terminalChas = terminal.getTerminalChaList();
        CharacteristicSpec characteristicSpec;
        // Each characteristic gets the unit name of its spec, or an empty string when the spec is
        // not found; this modifies the terminal's own characteristic objects.
        for (TerminalCha terminalCha : terminalChas) {
            characteristicSpec = characteristicSpecService.findCharacteristicSpecByCharSpecId(terminalCha.getChaSpecId());
            terminalCha.setUnitName(characteristicSpec == null ? "" : characteristicSpec.getUnitName());
        }
        terminalDto.setTerminalChaList(terminalChas);

        return terminalDto;

    }

    /**
     * Returns the detail DTO only after a permission check on the terminal's customer.
     */
    @Override
    public TerminalDto findTerminalDtoByResoureId(Long resourceId) {
        if (StringUtils.isEmpty(resourceId)) {
            throw new BaseException("参数为空！");
        }
        Terminal terminal = findTerminalByResoureId(resourceId);
        if (terminal == null) {
            return null;
        }

        if (opCustomerListService.customerHasPermissions(terminal.getCustomerId())) {
            return getTerminalDetails(terminal);

        } else {
            throw new BaseException(ExceptionMsgConsts.paramNotPermissions("设备"));
        }
    }


    /**
     * Same as findTerminalDtoByResoureId but without the null guard before reading the customer
     * id.
     */
    @Override
    public TerminalDto findTerminalDetailsByResoureId(Long resourceId) {
        if (StringUtils.isEmpty(resourceId)) {
            throw new BaseException("参数为空！");
        }
        Terminal terminal = findTerminalByResoureId(resourceId);

        if (opCustomerListService.customerHasPermissions(terminal.getCustomerId())) {
            return getTerminalDetails(terminal);

        } else {
            throw new BaseException(ExceptionMsgConsts.paramNotPermissions("设备"));
        }
    }


    /**
     * Returns the layered customer list for the current operator context, the same data
     * getCustList filters.
     */
    public List<QueryLayerCustomerRespDto> getCustomerListByOp() {

        return customerService.queryLayerCustomerRel(null);


    }


    @EnableReplicating
    /**
     * 获取设备信息
     */
    @Override
    public Terminal findTerminalByResoureId(Long resourceId) {
        if (StringUtils.isEmpty(resourceId)) {
            throw new BaseException("参数为空！");
        }
        // Only rows with effective data status are returned; a soft-deleted terminal is reported
        // as not existing.
        Terminal terminal = terminalRepository.findByResourceIdAndDataStatus(resourceId, TerminalConsts.DATA_STATUS_EFFECTIVE);
        if (terminal == null) {
            throw new BaseException(ExceptionMsgConsts.paramNotExist("设备"));
        }

        // Permission is enforced here, so every caller of this lookup is limited to the current
        // user's customers.
        if (!opCustomerListService.customerHasPermissions(terminal.getCustomerId())) {
            throw new BaseException(ExceptionMsgConsts.paramNotPermissions("设备"));
        }


        // Fills display fields on each characteristic from its spec and spec value; a missing spec
        // leaves those fields untouched, while a missing value sets the display value to null.
        List<TerminalCha> terminalChaList = terminal.getTerminalChaList();
        if(terminalChaList != null) {

            for (TerminalCha terminalCha : terminalChaList) {
                CharacteristicSpec characteristicSpec = characteristicSpecService.acquireCharacteristicSpec(terminalCha.getChaSpecId());
                if(characteristicSpec != null){
                    terminalCha.setChaSpecName(characteristicSpec.getCharSpecName());
                    terminalCha.setChaType(characteristicSpec.getValueType());
                    terminalCha.setRemarks(characteristicSpec.getDescription());
                    terminalCha.setChaSpecCode(characteristicSpec.getCharSpecCode());
                    terminalCha.setUnitName(characteristicSpec.getUnitName());
                }

                CharacteristicSpecValue characteristicSpecValue = characteristicSpecValueService.acquireCharacteristicSpecValue(terminalCha.getChaSpecValId());
                terminalCha.setDisplayValue(characteristicSpecValue == null ? null : characteristicSpecValue.getDisplayValue());
            }

        }

        return terminal;
    }


    /**
     * Plain primary-key lookup with no data-status or permission check; returns null when absent.
     */
    @Override
    public Terminal findTerminalSimpleByResoureId(Long resourceId) {
        if (StringUtils.isEmpty(resourceId)) {
            throw new BaseException("参数为空！");
        }
        Terminal terminal = terminalRepository.findOne(resourceId);

        return terminal;
    }

    /**
     * 通过imei code 查询
     *
     * @param imei
     */
    @Override
    public Terminal findTerminalByImei(String imei) {
        // Delegates to a single-result repository query; a blank IMEI is rejected before the
        // query.
        if (StringUtils.isEmpty(imei)) {
            throw new BaseException("参数为空！");
        }
        return terminalRepository.findByImei(imei);
    }

    /**
     * Either argument may be null as long as one is present; the repository matches on IMEI or
     * resource id.
     */
    @Override
    public Terminal findTerminalByImeiOrResourceId(String imei, Long resourceId) {
        if (StringUtils.isEmpty(imei) && resourceId == null) {
            throw new BaseException("参数为空！");
        }
        return terminalRepository.findByImeiOrResourceId(imei, resourceId);

    }

    /**
     * 设备注册
     */
    @Override
    @Transactional
    public String registeredTerminal(TerminalDto terminalInfo) {
        // Returns "1" for every outcome other than a found terminal with a matching spec,
        // including a terminal that is not found.
        if (terminalInfo == null) {
            throw new BaseException("参数为空！");
        }

        if (StringUtils.isEmpty(terminalInfo.getTerminalSN())) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("设备序列号"));
        }
        if (StringUtils.isEmpty(terminalInfo.getIotAppTypeId())) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("设备业务类型"));
        }
        ResourceSpec resourceSpec = null;
        // The spec is matched by device model and vendor code from the request, not by the
        // terminal's own spec id.
        Terminal terminal = terminalRepository.findByTerminalSNAndIotAppTypeId(terminalInfo.getTerminalSN(), terminalInfo.getIotAppTypeId());
        if (terminal != null && terminal.getResourceId() != null) {
            resourceSpec = resourceSpecRepository
                    .findByDeviceModelAndVendorCode(terminalInfo.getDeviceModel(), terminalInfo.getVendorCode());

        }
        //找到设备及其规格时返回 0，否则返回 1
        if (resourceSpec != null) {
            return "0";
        } else {
            return "1";
        }
    }

    /**
     * Succeeds only when resource id, secret and effective status match a terminal, it is not
     * disabled, and the product key equals its spec's product key; returns an empty map.
     */
    @Override
    @Transactional
    public Map authenticationTerminalForDemo(TerminalDto terminalInfo) {
        Map resultMap = new HashMap();
        if (terminalInfo == null) {
            throw new BaseException("参数为空！");
        }
        if (StringUtils.isEmpty(terminalInfo.getProductKey())) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("产品秘钥"));
        }

        if (StringUtils.isEmpty(terminalInfo.getResourceId())) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("设备id"));
        }
        if (StringUtils.isEmpty(terminalInfo.getResourceSecret())) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("设备秘钥"));
        }

        // Id and secret are matched together in the query, so a wrong secret looks the same as an
        // unknown device.
        Terminal terminal = terminalRepository.findByResourceIdAndResourceSecretAndDataStatus(
                terminalInfo.getResourceId(), terminalInfo.getResourceSecret(), TerminalConsts.DATA_STATUS_EFFECTIVE);
        if (terminal != null) {
            // A disabled device is refused with its own error code before the product key is
            // compared.
            if (TerminalConsts.RESOURCE_STATUS_DISABLE.equals(terminal.getMgmtState())) {    //停用状态
                throw new BaseException("21104", "鉴权失败,设备以停用！");
            }
            ResourceSpec resourceSpec = resourceSpecService.findResourceSpecSimpleBySpecIdWithoutCheck(terminal.getSpecId());
            if (resourceSpec != null) {
                // On success the activation date is set only once, the first time validDate is
                // empty.
                if (terminalInfo.getProductKey().equals(resourceSpec.getProductKey())) {
                    //更改为激活状态
                    terminal.setMgmtState(TerminalConsts.RESOURCE_STATUS_ACTIVATION);
                    //更改为在线状态
                    terminal.setResourceState(TerminalConsts.RESOURCE_STATUS_ONLIN);
                    if (terminal.getValidDate() == null) {
                        terminal.setValidDate(new Date());
                    }
                    terminalRepository.save(terminal);
                } else {
                    throw new BaseException("鉴权失败");
                }
            } else {
                throw new BaseException("鉴权失败");
            }
        } else {
            throw new BaseException("鉴权失败");
        }

        // The map stays empty; failures are reported only as exceptions.
        return resultMap;
    }

    /**
     * lwm2m 接口
     *
     * @param terminalInfo
     * @return
     */
    @Override
    @Transactional
    public Map authenticationTerminalForLwm2m(TerminalDto terminalInfo) {
        // Authenticates by IMEI and secret, requires an LWM2M spec, activates the device and
        // returns a token.
        Map resultMap = new HashMap();
        if (terminalInfo == null) {
            throw new BaseException("参数为空！");
        }

        if (StringUtils.isEmpty(terminalInfo.getImei())) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("设备IMEI"));
        }
        if (StringUtils.isEmpty(terminalInfo.getResourceSecret())) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("设备秘钥"));
        }

        Terminal terminal = null;

        // Any repository exception, including one from a query that matches more than one row, is
        // reported as the IMEI not existing.
        try {
            terminal = terminalRepository.findByImei(terminalInfo.getImei());
        } catch (Exception ex) {
            throw new BaseException(ExceptionMsgConsts.paramNotExist("设备IMEI"));
        }

        // A missing device and a wrong secret produce the same generic failure.
        if (terminal != null && terminalInfo.getResourceSecret().equals(terminal.getResourceSecret())) {
            ResourceSpec resourceSpec = resourceSpecService.findResourceSpecSimpleBySpecIdWithoutCheck(terminal.getSpecId());
            if (resourceSpec != null) {
                if (resourceSpec.getPhysicalProtocol().equals(ResourceConsts.PHYSICAL_PROTOCOL_LWM2M)) {
                    //更改为激活状态
                    terminal.setMgmtState(TerminalConsts.RESOURCE_STATUS_ACTIVATION);
                    //更改为在线状态
                    terminal.setResourceState(TerminalConsts.RESOURCE_STATUS_ONLIN);
                    if (terminal.getValidDate() == null) {
                        terminal.setValidDate(new Date());
                    }
                    terminalRepository.save(terminal);
                    // The token is a random UUID with hyphens removed, 32 hex characters; it is
                    // returned to the caller and not stored here.
                    resultMap.put("token", UUID.randomUUID().toString().replace("-", ""));
                } else {
                    throw new BaseException("鉴权失败");
                }
            } else {
                throw new BaseException("鉴权失败");

            }
        } else {
            throw new BaseException("鉴权失败");
        }

        return resultMap;
    }

    /**
     * 按序列号、业务类型和ICCID鉴权设备
     *
     * @param terminalInfo
     * @return
     */
    @Override
    @Transactional
    public Map authenticationTerminal(TerminalDto terminalInfo) {
        // Authenticates by serial number, application type and ICCID, then requires a spec
        // matching the request's device model and vendor code; device states are not changed.
        Map resultMap = new HashMap();
        if (terminalInfo == null) {
            throw new BaseException("参数为空！");
        }

        if (StringUtils.isEmpty(terminalInfo.getTerminalSN())) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("设备序列号"));
        }
        ResourceSpec resourceSpec = null;
        // The application type id and ICCID are passed as given, including null.
        Terminal terminal = terminalRepository.findByTerminalSNAndIotAppTypeIdAndIccid(
                terminalInfo.getTerminalSN(), terminalInfo.getIotAppTypeId(), terminalInfo.getIccid());
        if (terminal != null && terminal.getResourceId() != null) {
            resourceSpec = resourceSpecRepository.
                    findByDeviceModelAndVendorCode(terminalInfo.getDeviceModel(), terminalInfo.getVendorCode());

        }

        // Both the terminal and a matching spec are required before a token is issued.
        if (terminal != null && resourceSpec != null) {
            resultMap.put("token", UUID.randomUUID().toString().replace("-", ""));
        } else {
            throw new BaseException("鉴权失败");
        }

        return resultMap;
    }

    /**
     * Takes comma-separated resource ids and sets each found device's management state to
     * disabled.
     */
    @Override
    @Transactional
    public void disabledTerminal(String resourceIds) {
        if (StringUtils.isEmpty(resourceIds)) {
            throw new BaseException("参数为空！");
        }
        // Example: "12,,15" disables 12 and 15; an empty segment is skipped, and a non-numeric
        // segment makes Long.valueOf throw.
        String[] idArr = resourceIds.split(",");
        for (int i = 0; i < idArr.length; i++) {
            if (StringUtils.isEmpty(idArr[i])) {
                continue;
            }
            // Ids with no effective terminal are skipped without error.
            Terminal terminal = terminalRepository.findByResourceIdAndDataStatus(Long.valueOf(idArr[i]), TerminalConsts.DATA_STATUS_EFFECTIVE);

            if (terminal != null && terminal.getResourceId() != null) {
                // A device outside the caller's customers stops processing with an exception.
                if (!opCustomerListService.customerHasPermissions(terminal.getCustomerId())) {
                    throw new BaseException(ExceptionMsgConsts.paramNotPermissions("设备"));
                }

                terminal.setMgmtState(TerminalConsts.RESOURCE_STATUS_DISABLE);
                terminalRepository.save(terminal);
            }
        }
        return;
    }

    /**
     * Returns the first effective terminal with this serial number, or null when there is none.
     */
    @Override
    public Terminal findByTerminalSN(String terminalSN) {
        List<Terminal> terminalList = terminalRepository.findByTerminalSNAndDataStatus(terminalSN, TerminalConsts.DATA_STATUS_EFFECTIVE);
        if (terminalList != null && !terminalList.isEmpty()) {
            return terminalList.get(0);
        }
        return null;
    }

    @Override
    public Terminal findByResourceIdAndSpecId(Long resourceId, Long specId) {
        return terminalRepository.findByResourceIdAndSpecId(resourceId, specId);
    }

    @Override
    public List<Terminal> findByPositionId(Long positionId) {
        return terminalRepository.findByPositionId(positionId);
    }

    /**
     * Returns false only when the stored terminal already has an ICCID, IMSI or MSISDN that
     * differs from the request; empty stored fields accept any value, and a missing terminal or id
     * yields true.
     */
    @Override
    public boolean checkBundingTerminal(TerminalDto terminalInfo) {
        Terminal terminal = null;
        if (terminalInfo != null && !StringUtils.isEmpty(terminalInfo.getResourceId())) {
            terminal = terminalRepository.findOne(terminalInfo.getResourceId());
            if (terminal != null) {
                // The stored ICCID is compared with the request's card number, while IMSI and
                // MSISDN are compared with their own request fields.
                if (!StringUtils.isEmpty(terminal.getIccid()) && !terminal.getIccid().equals(terminalInfo.getCardNo())) {
                    return false;
                }
                if (!StringUtils.isEmpty(terminal.getImsi()) && !terminal.getImsi().equals(terminalInfo.getImsi())) {
                    return false;
                }
                if (!StringUtils.isEmpty(terminal.getMsisdn()) && !terminal.getMsisdn().equals(terminalInfo.getMsisdn())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Finds effective terminals that carry at least one card number and match the resource id
     * and/or the card number.
     */
    private List<Terminal> checkBundingTerminalAndCardNo(TerminalDto terminalInfo) {

        Specification<Terminal> specification = new Specification<Terminal>() {
            @Override
            public Predicate toPredicate(Root<Terminal> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> list = new ArrayList<>();
                // With both a resource id and a card number, a terminal matches if either the id
                // or any of ICCID, IMSI or MSISDN equals the card number; with only one, only that
                // condition is applied.
                if (terminalInfo.getResourceId() != null && !StringUtils.isEmpty(terminalInfo.getCardNo())) {
                    list.add(criteriaBuilder.or(criteriaBuilder.equal(root.get("resourceId"), terminalInfo.getResourceId()),
                            criteriaBuilder.equal(root.get("iccid"), terminalInfo.getCardNo()),
                            criteriaBuilder.equal(root.get("imsi"), terminalInfo.getCardNo()),
                            criteriaBuilder.equal(root.get("msisdn"), terminalInfo.getCardNo())));

                } else {
                    if (terminalInfo.getResourceId() != null) {
                        list.add(criteriaBuilder.equal(root.get("resourceId"), terminalInfo.getResourceId()));
                    }
                    if (!StringUtils.isEmpty(terminalInfo.getCardNo())) {

                        list.add(criteriaBuilder.or(criteriaBuilder.equal(root.get("iccid"), terminalInfo.getCardNo()),
                                criteriaBuilder.equal(root.get("imsi"), terminalInfo.getCardNo()),
                                criteriaBuilder.equal(root.get("msisdn"), terminalInfo.getCardNo())));
                    }
                }
                // Requires at least one card field to be set, so unbound terminals are never
                // returned.
                list.add(criteriaBuilder.or(criteriaBuilder.isNotNull(root.get("iccid")),
                        criteriaBuilder.isNotNull(root.get("imsi")),
                        criteriaBuilder.isNotNull(root.get("msisdn"))));
                list.add(criteriaBuilder.equal(root.get("dataStatus"), TerminalConsts.DATA_STATUS_EFFECTIVE));
                Predicate[] p = new Predicate[list.size()];
                return criteriaBuilder.and(list.toArray(p));
            }
        };

        List<Terminal> terminals = terminalRepository.findAll(specification);
        return terminals;

    }

    /**
     * True when the card number is blank or no terminal holds it as ICCID, IMSI or MSISDN; false
     * when it is already in use.
     */
    @Override
    public boolean checkBundingCardNo(TerminalDto terminalInfo) {
        Terminal terminal = null;
        if (terminalInfo != null && !StringUtils.isEmpty(terminalInfo.getCardNo())) {
            terminal = terminalRepository.findByIccidOrImsiOrMsisdn(terminalInfo.getCardNo(), terminalInfo.getCardNo(), terminalInfo.getCardNo());
        }
        if (terminal == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 查询卡号对应的ICCID（IMSI和MSISDN），并完成卡号与终端的绑定关系
     *
     * @param terminalInfo
     */
    @Override
    public void bindingCardAndTerminal(TerminalDto terminalInfo) {

        //1、通过卡号查询接口获取卡信息（ICCID、IMSI、MSISDN）
        //2、根据ICCID查询是否已有其他有效设备绑定该卡，已绑定则报错
        //3、否则根据资源id查询设备，完成设备与卡号的绑定

        if (terminalInfo == null) {
            throw new BaseException("参数为空！");
        }

        if (StringUtils.isEmpty(terminalInfo.getResourceId())) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("设备ID"));
        }
        // getCardNo must be non-null here, since trim is called before the emptiness check.
        if (StringUtils.isEmpty(terminalInfo.getCardNo().trim())) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("卡号"));
        }

        CustomerIdAndCardIdReqDto cardNoDto = new CustomerIdAndCardIdReqDto();
        cardNoDto.setCardNo(terminalInfo.getCardNo());
        List<Long> cList = new ArrayList<>();
        cList.add(terminalInfo.getCustomerId());
        cardNoDto.setCustomerIdList(cList);
        // The lookup is scoped to the caller's customer, and a result without an ICCID counts as
        // an unknown card.
        QuerySubscriberStatusRespDto cardDto = cardQueryService.findSubscriberStatus(cardNoDto);
        if (cardDto == null || cardDto.getIccid() == null) {
            throw new BaseException(ExceptionMsgConsts.paramNotExist("卡号"));
        }
        // Other effective terminals holding this ICCID block the binding; this terminal is
        // excluded, so binding the same card again does not count as a clash.
        List<Terminal> boundTerminalList = terminalRepository.findByIccidAndDataStatusAndResourceIdNot(
                cardDto.getIccid(), TerminalConsts.DATA_STATUS_EFFECTIVE,
                terminalInfo.getResourceId());
        if (boundTerminalList == null || boundTerminalList.size() == 0) {
            Terminal terminal = this.findTerminalByResoureId(terminalInfo.getResourceId());
            if (terminal == null) {
                throw new BaseException(ExceptionMsgConsts.paramNotExist("设备"));
            }
            // Also refuses when the terminal already holds different card numbers than those in
            // the request.
            if (!checkBundingTerminal(terminalInfo)) {
                throw new BaseException("设备不能重复绑定");
            }
            // Blank values returned by the card service are stored as null.
            terminal.setIccid(StringUtils.isEmpty(cardDto.getIccid()) ? null : cardDto.getIccid());
            terminal.setImsi(StringUtils.isEmpty(cardDto.getImsi()) ? null : cardDto.getImsi());
            terminal.setMsisdn(StringUtils.isEmpty(cardDto.getMsisdn()) ? null : cardDto.getMsisdn());
            terminalRepository.save(terminal);
        } else {
            throw new BaseException("该卡号已绑定其他设备！");
        }


    }

    /**
     * 更改绑定的卡号及设备
     */
    @Override
    @Transactional
    public void updateBindingCardAndTerminal(TerminalDto terminalInfo) {
        // Resolves a card number and overwrites the terminal's card fields with the card service
        // result.
        if (terminalInfo == null) {
            throw new BaseException("参数为空！");
        }
        String cardNo = "";
        if (StringUtils.isEmpty(terminalInfo.getResourceId())) {
            throw new BaseException(ExceptionMsgConsts.paramNotNull("设备id"));
        }
        //如果卡号存在，则以卡号为标准，否则依次使用ICCID、IMSI、MSISDN
        if (StringUtils.isEmpty(terminalInfo.getCardNo())) {

            // Example: no card number, empty ICCID, IMSI "460..." and an MSISDN given, so the IMSI
            // is used, because ICCID, then IMSI, then MSISDN are tried in that order.
            if (StringUtils.isEmpty(terminalInfo.getIccid()) && StringUtils.isEmpty(terminalInfo.getImsi())
                    && StringUtils.isEmpty(terminalInfo.getMsisdn())) {
                throw new BaseException(ExceptionMsgConsts.paramNotNull("卡号"));
            } else if (!StringUtils.isEmpty(terminalInfo.getIccid())) {
                cardNo = terminalInfo.getIccid();
            } else if (!StringUtils.isEmpty(terminalInfo.getImsi())) {
                cardNo = terminalInfo.getImsi();
            } else if (!StringUtils.isEmpty(terminalInfo.getMsisdn())) {
                cardNo = terminalInfo.getMsisdn();
            }
        } else {
            cardNo = terminalInfo.getCardNo();
        }


        CustomerIdAndCardIdReqDto cardNoDto = new CustomerIdAndCardIdReqDto();
        cardNoDto.setCardNo(cardNo);
        List<Long> cList = new ArrayList<>();
        cList.add(terminalInfo.getCustomerId());
        cardNoDto.setCustomerIdList(cList);
        // As with binding, the card lookup is scoped to the supplied customer id and must return
        // an ICCID.
        QuerySubscriberStatusRespDto cardDto = cardQueryService.findSubscriberStatus(cardNoDto);
        if (cardDto == null || cardDto.getIccid() == null) {
            throw new BaseException(ExceptionMsgConsts.paramNotExist("卡号"));
        }
        // Throws when the terminal does not exist, lacks effective status or lies outside the
        // caller's customers.
        Terminal terminal = this.findTerminalByResoureId(terminalInfo.getResourceId());
        terminal.setIccid(cardDto.getIccid());
        terminal.setImsi(cardDto.getImsi());
        terminal.setMsisdn(cardDto.getMsisdn());
        terminalRepository.save(terminal);
    }

    /**
     * Unbinds by setting all three card fields to null; the terminal lookup enforces existence and
     * permission.
     */
    @Override
    public void deleteBindingCardAndTerminal(Long resourceId) {
        if (resourceId == null) {
            throw new BaseException("请选择设备");
        }
        Terminal terminal = this.findTerminalByResoureId(resourceId);
        terminal.setIccid(null);
        terminal.setImsi(null);
        terminal.setMsisdn(null);
        terminalRepository.save(terminal);
    }

    /**
     * Runs the paged binding query and converts each row with getTerminalDetails, which performs
     * several lookups per terminal.
     */
    @Override
    public List<TerminalDto> findBindingCardForPage(TerminalDto terminalDto, PageInfo page) {

        List<Terminal> terminalList = this.findBindingCardByCustomerIdForPage(terminalDto, page);
        List<TerminalDto> terminalDtoList = new ArrayList<>();
        if (terminalList != null) {
            for (Terminal terminal : terminalList) {
                terminalDtoList.add(getTerminalDetails(terminal));
            }
        }
        return terminalDtoList;
    }

    /**
     * 查询设备卡号绑定关系 带分页
     *
     * @param terminalDto
     * @param page
     * @return
     */
    @EnableReplicating
    @Override
    public List<Terminal> findBindingCardByCustomerIdForPage(TerminalDto terminalDto, PageInfo page) {
        // Sorted newest first; the page argument receives the total count.
        Specification<Terminal> specification = getSpecificationCardTerminal(terminalDto);
        Sort sort = new Sort(Sort.Direction.DESC, "createDate");
        Pageable pageable = new PageRequest(page.getPageNumber(), page.getPageSize(), sort);
        Page<Terminal> terminalPage = terminalRepository.findAll(specification, pageable);
        page.setTotalNumber(terminalPage.getTotalElements());
        return terminalPage.getContent();
    }

    /**
     * The customer array is read once when the specification is built, so later changes to the DTO
     * do not affect it.
     */
    private Specification<Terminal> getSpecificationCardTerminal(TerminalDto terminalDto) {
        Long[] customerIds = terminalDto.getCustomerIdList();
        Specification<Terminal> specification = new Specification<Terminal>() {
            @Override
            public Predicate toPredicate(Root<Terminal> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> list = new ArrayList<>();

                // Unlike getTerminalSpecification, an empty customer array adds no filter here.
                if (customerIds != null && customerIds.length != 0) {
                    Path<Long> path = root.get("customerId");
                    CriteriaBuilder.In in = criteriaBuilder.in(path);
                    for (Long customerId : customerIds) {
                        in.value(customerId);
                    }

                    list.add(in);

                }

                // A numeric term matches the exact id or a name containing it; any other term only
                // does a name contains match.
                if (!StringUtils.isEmpty(terminalDto.getResourceIdOrNa())) {

                    if (CommonUtils.isInteger(terminalDto.getResourceIdOrNa())) {

                        list.add(criteriaBuilder.or(criteriaBuilder.equal(root.get("resourceId"),
                                Long.parseLong(terminalDto.getResourceIdOrNa())),
                                criteriaBuilder.like(root.get("resourceName"), "%" + terminalDto.getResourceIdOrNa().trim() + "%"))
                        );
                    } else {

                        list.add(criteriaBuilder.like(root.get("resourceName"), "%" + terminalDto.getResourceIdOrNa().trim() + "%"));
                    }

                }

                //查询条件
                Date startTime = null;
                // Both start and end strings are parsed through TimestampUtils; a parse failure
                // surfaces as an exception while the query is built.
                if (!org.apache.commons.lang.StringUtils.isEmpty(terminalDto.getStartTime())) {
                    startTime = TimestampUtils.dateTimeStringToTimestamp(terminalDto.getStartTime());
                }
                Date endTime = null;

                if (!org.apache.commons.lang.StringUtils.isEmpty(terminalDto.getEndTime())) {
                    endTime = TimestampUtils.dateTimeStringToTimestamp(terminalDto.getEndTime());
                }

                // The creation-date range is applied only when both ends are given; a single bound
                // is ignored.
                if ((startTime != null && endTime != null)) {
                    list.add(criteriaBuilder.between(root.get("createDate"), startTime, endTime));
                }
                // Only terminals with at least one card field set and effective data status count
                // as bindings.
                list.add(criteriaBuilder.or(criteriaBuilder.isNotNull(root.get("iccid")),
                        criteriaBuilder.isNotNull(root.get("imsi")),
                        criteriaBuilder.isNotNull(root.get("msisdn"))));
                list.add(criteriaBuilder.equal(root.get("dataStatus"), TerminalConsts.DATA_STATUS_EFFECTIVE));
                Predicate[] p = new Predicate[list.size()];
                return criteriaBuilder.and(list.toArray(p));
            }
        };
        return specification;
    }

    /**
     * Unpaged version of findBindingCardByCustomerIdForPage using the same specification.
     */
    @EnableReplicating
    @Override
    public List<Terminal> findBindingCard(TerminalDto terminalDto) {
        Specification<Terminal> specification = getSpecificationCardTerminal(terminalDto);
        Sort sort = new Sort(Sort.Direction.DESC, "createDate");
        return terminalRepository.findAll(specification, sort);
    }


    /**
     * 删除 物联网业务类型
     *
     * @param iotApplicationType
     */
    @Override
    @Transactional
    public void deleteIotApplicationType(IotApplicationType iotApplicationType) {
        // Refuses deletion of an application type that any terminal still references.
        if (iotApplicationType == null || iotApplicationType.getId() == null) {
            throw new BaseException("ID 必传");
        }
        // The reference check does not filter by data status, so soft-deleted terminals also block
        // deletion.
        List<Terminal> terminals = terminalRepository.findByIotAppTypeId(iotApplicationType.getId());
        if (!terminals.isEmpty()) {
            //有设备和该业务类型绑定
            throw new BaseException("已在至少一台设备安装");
        }
        iotApplicationTypeRepository.delete(iotApplicationType.getId());
    }

    /**
     * 生成设备id ，秘钥
     *
     * @return
     */
    @Override
    public ResourceSecret findResourceSecret() {
        // The secret is a random UUID without hyphens, and the id is the next Redis sequence value
        // returned as a string.
        ResourceSecret resourceSecret = new ResourceSecret();
        String resourceSecretStr = UUID.randomUUID().toString().replace("-", "");
        long resourceId = 0l;
        try {
            // A sequence failure is wrapped in BaseException so no partially filled ResourceSecret
            // is returned.
            resourceId = RedisSeqUtils.getRedisResourceIdSeq();
        } catch (Exception e) {
            throw new BaseException("生成设备密钥 失败");
        }
        resourceSecret.setResourceId(String.valueOf(resourceId));
        resourceSecret.setResourceSecret(resourceSecretStr);

        return resourceSecret;
    }

    /**
     * 获取当前的序列号
     *
     * @return
     */
    @Override
    public long getSeq() {
        // Draws the next value from the Redis resource id sequence; failures are logged and
        // rethrown as BaseException.
        long resourceId = 0l;
        try {
            resourceId = RedisSeqUtils.getRedisResourceIdSeq();
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new BaseException("获取设备ID 失败");
        }
        return resourceId;
    }

    /**
     * 获取当前的序列号
     *
     * @return
     */
    @Override
    public Object getSeqByKey(String key) {
        // Reads whatever value Redis holds under the given key, and wraps any failure in the same
        // BaseException as getSeq.
        try {

            return RedisSeqUtils.getValueByKey(key);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new BaseException("获取设备ID 失败");
        }
    }

    /**
     * 设备ID起始值初始化
     */
    @Override
    public void setResourceIdSeqStartingValue(String key, Long seq) {
        // Seeds the sequence stored under the key with the given starting value; errors become
        // BaseException.
        try {
            RedisSeqUtils.setRedisSeqStartingValue(key, seq);
        } catch (Exception e) {
            throw new BaseException("初始化设备ID 失败");
        }
    }

    @Override
    public Terminal findByResourceIdAndCustomerId(Long resourceId, Long customerId) {
        return terminalRepository.findByResourceIdAndCustomerId(resourceId, customerId);
    }

    @Override
    public List<Terminal> findByMsisdnAndDataStatus(String msisdn, String dataStatus) {
        return terminalRepository.findByMsisdnAndDataStatus(msisdn, dataStatus);
    }

    /**
     * Returns true when no other terminal with the same spec, customer and serial number exists.
     */
    @Override
    public Boolean checkTerminalSN(Terminal terminal) {

        List<Terminal> results = null;
        // For an existing terminal its own resource id is excluded, so re-saving an unchanged
        // serial number passes.
        if (terminal.getResourceId() == null) {
            results = terminalRepository.findBySpecIdAndCustomerIdAndTerminalSN(terminal.getSpecId(), terminal.getCustomerId(), terminal.getTerminalSN());
        } else {
            results = terminalRepository.findBySpecIdAndCustomerIdAndTerminalSNAndResourceIdNot(terminal.getSpecId(), terminal.getCustomerId(), terminal.getTerminalSN(), terminal.getResourceId());
        }

        if (results != null && !results.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Builds a view of the device's LWM2M objects from the cached object links, grouping instances
     * under their object id and attaching resource definitions from the known object specs.
     */
    @Override
    public Lwm2mTerminalInfoDto findLwm2mTerminalOjbects(Lwm2mTerminalInfoDto lwm2mTerminalInfoDto) {
        if (lwm2mTerminalInfoDto == null || lwm2mTerminalInfoDto.getDeviceId() == null) {
            throw new BaseException("1", ExceptionMsgConsts.paramNotNull("设备ID"));
        }
        Lwm2mTerminalInfo lwm2mTerminalInfo = null;

        Terminal terminal = this.findTerminalByResoureId(lwm2mTerminalInfoDto.getDeviceId());

        // Only devices whose resource state equals the online constant are queried.
        if (TerminalConsts.RESOURCE_STATUS_ONLIN.compareTo(terminal.getResourceState()) != 0) {
            //如果设备不是在线状态不调用接口
            throw new BaseException("1", "设备未上线,无法获取资源!");
        }
        //如果缓存存在资源数据 就直接  返回
        lwm2mTerminalInfo = getLwm2mTerminalOjbectsCache(lwm2mTerminalInfoDto.getDeviceId());


        // A missing cache entry, failed fetch or absent link list all produce the same error.
        if (lwm2mTerminalInfo == null || lwm2mTerminalInfo.getObjectLinks() == null) {
            throw new BaseException("1", "没有获取到设备资源。");
        }
        List<Lwm2mTerminalObject> lwm2mTerminalLinks = lwm2mTerminalInfo.getObjectLinks();
        List<Lwm2mTerminalInstanceDto> lwm2mTerminalInstanceDtoList = new ArrayList<>();
        // Known object specs keyed by object id; links whose object id is missing here are
        // dropped.
        Map lwm2mObjectMap = resourceSpecService.findLwm2mObjectspecs();

        Lwm2mTerminalInstanceDto lwm2mTerminalInstanceDto = new Lwm2mTerminalInstanceDto();
        //初始化lwm2mTerminal
        lwm2mTerminalInfoDto.setEndpoint(lwm2mTerminalInfo.getEndpoint());
        lwm2mTerminalInfoDto.setDeviceId(lwm2mTerminalInfoDto.getDeviceId());
        lwm2mTerminalInfoDto.setDeviceIdName(lwm2mTerminalInfo.getResourceName());
        // The spec id comes from the cached info, which getLwm2mTerminalObjectsFromApi filled from
        // the terminal.
        ResourceSpec resourceSpec = resourceSpecService.findResourceSpecSimpleBySpecIdWithoutCheck(lwm2mTerminalInfo.getSpecId());

        lwm2mTerminalInfoDto.setSpecName(resourceSpec.getSpecName());
        lwm2mTerminalInfoDto.setSpecId(resourceSpec.getSpecId());
        Map objectMap = new HashMap();
        Lwm2mTerminalObjectDto lwm2mTerminalObjectDto = new Lwm2mTerminalObjectDto();
        List<Lwm2mTerminalObjectDto> lwm2mTerminalObjectList = null;
        List<Lwm2mTerminalInstanceDto> instances = new ArrayList<>();

        //按对象id汇总实例
        if (lwm2mTerminalLinks != null && lwm2mTerminalLinks.size() != 0) {

            for (Lwm2mTerminalObject lwm2mTerminalObject : lwm2mTerminalLinks) {
                lwm2mTerminalInstanceDtoList = new ArrayList<>();
                String url = lwm2mTerminalObject.getUrl();
                // Example: "/3/0" splits into "", "3", "0", giving object "3" and instance "0";
                // links with more or fewer segments such as "/3/0/1" or "/3" are skipped.
                String[] objectIdArr = url.split("/");
                if (objectIdArr.length == 3) {
                    lwm2mTerminalInstanceDto = new Lwm2mTerminalInstanceDto();
                    String objectId = objectIdArr[1];
                    String instanceId = objectIdArr[2];
                    // Each kept link becomes an instance DTO carrying the object spec's resource
                    // definitions, which are also set on the cached link object.
                    Lwm2mInstanceDto lwm2mInstanceDto = (Lwm2mInstanceDto) lwm2mObjectMap.get(objectId);
                    if (lwm2mInstanceDto != null) {
                        lwm2mTerminalObjectDto = new Lwm2mTerminalObjectDto();
                        lwm2mTerminalObjectDto.setObjectId(objectId);

                        lwm2mTerminalInstanceDto.setInstanceId(instanceId);
                        lwm2mTerminalInstanceDto.setInstanceName(instanceId);
                        lwm2mTerminalInstanceDto.setUrl(url);
                        lwm2mTerminalObjectDto.setObjectName(lwm2mInstanceDto.getName());
                        List<Lwm2mResourceDto> resourcedefs = lwm2mInstanceDto.getResourcedefs();
                        lwm2mTerminalObject.setResourcedefs(resourcedefs);
                        lwm2mTerminalInstanceDto.setResourcedefs(resourcedefs);
                        lwm2mTerminalInstanceDtoList.add(lwm2mTerminalInstanceDto);
                        lwm2mTerminalObjectDto.setInstanceList(lwm2mTerminalInstanceDtoList);
                        // The first instance of an object creates its DTO; later instances with
                        // the same id are appended to that DTO's list.
                        if (objectMap.get(objectId) != null) {
                            ((Lwm2mTerminalObjectDto) objectMap.get(objectId)).getInstanceList().add(lwm2mTerminalInstanceDto);
                        } else {
                            objectMap.put(objectId, lwm2mTerminalObjectDto);
                        }
                    }
                }

            }
            // The object list stays null when no link matched a known object, and its order
            // follows HashMap iteration order.
            if (objectMap.size() != 0) {
                lwm2mTerminalObjectList = new ArrayList<Lwm2mTerminalObjectDto>(objectMap.values());
            }

            lwm2mTerminalInfoDto.setLwm2mTerminalObjectList(lwm2mTerminalObjectList);
        }
        return lwm2mTerminalInfoDto;
    }

    /**
     * Result is cached under the resource id; a null id, missing terminal or missing IMEI yields
     * null without an HTTP call.
     */
    @Override
    @Cacheable(cacheNames = LWM2M_TERMINAL_OBJECTS, key = "#p0")
    public Lwm2mTerminalInfo getLwm2mTerminalOjbectsCache(Long resourceId) {

        if (resourceId == null) {
            return null;
        }
        // Uses the unchecked primary-key lookup, so the terminal's data status and permissions are
        // not checked.
        Terminal terminal = findTerminalSimpleByResoureId(resourceId);
        if (terminal == null || terminal.getImei() == null) {
            return null;
        }
        return getLwm2mTerminalObjectsFromApi(terminal.getImei(), terminal);
    }

    /**
     * The body is empty by design; removal of the cached entry is done by the annotation when
     * invoked through the Spring proxy.
     */
    @CacheEvict(value = LWM2M_TERMINAL_OBJECTS, key = "#p0")
    @Override
    public void clearLwm2mTerminalOjbectsCache(Long resourceId) {

    }

    /**
     * Returns 0 for a valid unused IMEI, 1 for a bad format and 2 for a duplicate.
     */
    @Override
    public int checkIMEI(Terminal terminal) {

        // The regex already requires 15 to 17 digits; the length comparisons also keep the value
        // within the TerminalConsts bounds.
        String pattern = "\\d{15,17}";
        if (terminal.getImei().matches(pattern)
                && terminal.getImei().length() >= TerminalConsts.IMEI_LENGTH_15 && terminal.getImei().length() <= TerminalConsts.IMEI_LENGTH_17) {
            //重复性校验
            if (terminal.getResourceId() == null) {
                // For a new terminal, any existing row with this IMEI counts as a duplicate,
                // whatever its data status.
                if (terminalRepository.findByImei(terminal.getImei()) != null) {
                    return 2;
                }
            } else {
                // For an existing terminal, only other terminals holding the IMEI count.
                List<Terminal> results = terminalRepository.findByImeiAndResourceIdIsNot(terminal.getImei(), terminal.getResourceId());
                if (results != null && results.size() > 0) {
                    return 2;
                }
            }
            return 0;
        } else {

            return 1;
        }

    }

    /**
     * Fetches the object links for an IMEI over HTTP and adds the terminal's id, name and spec id
     * to the parsed result.
     */
    private Lwm2mTerminalInfo getLwm2mTerminalObjectsFromApi(String imei, Terminal terminal) {
        // The URL is the configured base followed directly by the IMEI.
        String retStr = HttpServiceUtil.sendRequest(lwm2mClientUrl + imei);
        if (StringUtils.isEmpty(retStr)) {
            throw new BaseException("23001", "没有获取到设备资源。");
        }
        // The response body is parsed by fastjson into Lwm2mTerminalInfo; an empty body is
        // rejected with code "23001" before parsing.
        Lwm2mTerminalInfo lwm2mTerminalInfo = JSONObject.parseObject(retStr, Lwm2mTerminalInfo.class);
        //补充设备信息
        lwm2mTerminalInfo.setResourceId(terminal.getResourceId());
        lwm2mTerminalInfo.setResourceName(terminal.getResourceName());
        lwm2mTerminalInfo.setSpecId(terminal.getSpecId());
        return lwm2mTerminalInfo;
    }
}
