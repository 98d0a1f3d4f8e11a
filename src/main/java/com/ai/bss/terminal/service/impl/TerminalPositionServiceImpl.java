/*
 * Stores terminal positions and links each terminal to its position through the terminal's
 * positionId. saveTerminalPosition copies a terminal's latest event position into a position
 * record. It then either inserts the record and links the terminal, or overwrites the position the
 * terminal already points to. deleteTerminalPosition removes a position and clears that id on the
 * terminals that use it. The web-side methods read, update or save a position, and a saved
 * position is linked to the terminal found by its resourceId. Failures from repositories and other
 * services are rethrown as BaseException carrying a fixed message.
 */
package com.ai.bss.terminal.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.terminal.event.model.EventPosition;
import com.ai.bss.terminal.event.model.TerminalEvent;
import com.ai.bss.terminal.event.service.TerminalEventService;
import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.model.TerminalPosition;
import com.ai.bss.terminal.repository.TerminalPositionRepository;
import com.ai.bss.terminal.service.TerminalPositionService;
import com.ai.bss.terminal.service.TerminalService;
import com.ai.bss.terminal.utils.EventPositionToTerminalPositionUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class TerminalPositionServiceImpl implements TerminalPositionService{
    
    private static final Logger log = LoggerFactory.getLogger(TerminalPositionServiceImpl.class);
    
    @Autowired
    TerminalPositionRepository terminalPositionRepository;
    
    
    @Autowired
    TerminalEventService terminalEventService;
    
    @Autowired
    TerminalService terminalService;
    
    /**
     * Both of this method's lookups must succeed, and the event must carry a position with
     * latitude and longitude, before anything is written.
     */
    @Override
    @Transactional
    public void saveTerminalPosition(Long customerId,String terminalSN) throws BaseException{
        TerminalPosition terminalPosition = new TerminalPosition();
        TerminalEvent terminalEvent = new TerminalEvent();
        EventPosition eventPosition = new EventPosition();
        Terminal terminal = new Terminal();
        try {
            // Any failure of the event lookup is replaced by a generic BaseException, so the
            // original cause is not passed on.
            terminalEvent = terminalEventService.findTerminalEvent(customerId, terminalSN);
        } catch (Exception e) {
            throw new BaseException("调用TerminalEvent接口失败");
        }
        
        if(terminalEvent == null){
            throw new BaseException("终端事件为空");
        }
        
        if(terminalEvent.getEventPosition() == null){
            throw new BaseException("事件点位为空");
        }
        
        eventPosition = terminalEvent.getEventPosition();
        
        // A missing latitude or a missing longitude is enough to reject the event.
        if(eventPosition.getLatitude() == null || eventPosition.getLongitude() == null){
            throw new BaseException("设备点位经纬度缺失");
        }
        
        // The new position entity is filled from the event position and has no id yet.
        terminalPosition = EventPositionToTerminalPositionUtil.EventPositionToTerminalPosition(terminalPosition, eventPosition);
        
        /**
         * 根据 设备序列号去 查询设备
         */
        try {
            terminal = terminalService.findByTerminalSN(terminalSN);
        } catch (Exception e) {
            throw new BaseException("查找设备失败");
        }
        
        /**
         * 设备无点位，关联点位
         */
        if(StringUtils.isEmpty(terminal.getPositionId())){
            // When the terminal has no position id, the new position is stored first and the
            // terminal is saved carrying its id.
            terminalPosition = terminalPositionRepository.save(terminalPosition);
            terminal.setPositionId(terminalPosition.getPositionId());
            
            terminalService.saveTerminal(terminal);
        }else {
            // Reusing the terminal's existing position id makes the save below overwrite that
            // stored row instead of inserting a new one.
            terminalPosition.setPositionId(terminal.getPositionId());
            try {
                terminalPosition=terminalPositionRepository.save(terminalPosition);
            } catch (Exception e) {
                throw new BaseException("保存设备点位失败");
            }
        }
    }
    
    /**
     * 根据 点位id，删除设备点位
     * @param positionId
     * @throws BaseException
     */
    @Override
    @Transactional
    public void deleteTerminalPosition(Long positionId) throws BaseException{
        // For a Long, StringUtils.isEmpty is true only when the value is null.
        if(StringUtils.isEmpty(positionId)){
            throw new BaseException("设备点位ID为空");
        }
        
        try {
            // The position is deleted before the terminals are unlinked. BaseException is thrown
            // undeclared elsewhere, which shows it is unchecked, so under default @Transactional
            // rules a later failure rolls back this delete too.
            terminalPositionRepository.delete(positionId);
        } catch (Exception e) {
            throw new BaseException("删除点位失败");
        }
        
        List<Terminal> terminalList = new ArrayList<Terminal>();
        try {
            terminalList = terminalService.findByPositionId(positionId);
        } catch (Exception e) {
            throw new BaseException("查找设备失败");
        }
        
        // Each terminal that points at the deleted position gets its positionId cleared and is
        // saved on its own. The first failing save stops the loop.
        if(terminalList.size() != 0 ){
            for(Terminal terminal : terminalList){
                terminal.setPositionId(null);
                
                try {
                    terminalService.saveTerminal(terminal);
                } catch (Exception e) {
                    throw new BaseException("保存设备点位失败");
                }
            }
        }
    }
    
    /**
     * 根据key查找点位设备
     * @param positionId
     * @return
     * @throws BaseException
     */
    @Override
    public TerminalPosition findByPositionId(Long positionId) throws BaseException{
        // A null id returns null instead of throwing, whereas an id with no stored row throws.
        TerminalPosition terminalPosition = new TerminalPosition();
        if(StringUtils.isEmpty(positionId)){
            return null;
        }
        try {
            terminalPosition = terminalPositionRepository.findByPositionId(positionId);
        } catch (Exception e) {
            throw new BaseException("查找设备点位失败");
        }
        if(!StringUtils.isEmpty(terminalPosition)){
            return terminalPosition;
        }else{
            throw new BaseException("数据库查找的设备点位为空");
        }
    }
    
    /**
     * 根据key修改点位设备
     * @param terminalPosition
     * @throws BaseException
     */
    @Override
    public void updateByTerminalPosition(TerminalPosition terminalPosition) throws BaseException{
        TerminalPosition terminalPositionOld = new TerminalPosition();
        if(StringUtils.isEmpty(terminalPosition)){
            throw new BaseException("Web端传入的设备点位为空");
        }
        
        // A position with a null positionId comes back as null here and is rejected by the next
        // check. For a missing row, findByPositionId has already thrown.
        terminalPositionOld = findByPositionId(terminalPosition.getPositionId());
        
        if(StringUtils.isEmpty(terminalPositionOld)){
            throw new BaseException("数据库查找的设备点位为空");
        }
        try {
            // saveAndFlush writes the whole object passed in over the stored row and flushes it at
            // once, so fields the caller left null are stored as null.
            terminalPositionRepository.saveAndFlush(terminalPosition);
        } catch (Exception e) {
            throw new BaseException("更新设备点位失败");
        }
    }
    
    /**
     * 保存设备点位
     * @param terminalPosition
     * @throws BaseException
     */
    @Override
    public void saveTerminalPositionByWeb(TerminalPosition terminalPosition) throws BaseException{
        if(StringUtils.isEmpty(terminalPosition)){
            throw new BaseException("Web端传入的设备点位为空");
        }
        // The resourceId is read from the incoming object and used after the save to find the
        // terminal to link.
        Long resourceId = terminalPosition.getResourceId();
        try {
            terminalPosition=terminalPositionRepository.save(terminalPosition);
        } catch (Exception e) {
            throw new BaseException("保存设备点位失败");
        }
        
        Terminal terminal = new Terminal();
        try {
            terminal = terminalService.findTerminalByResoureId(resourceId);
        } catch (Exception e) {
            throw new BaseException("查找设备失败");
        }
        // When no terminal matches the resourceId, the position stays saved but unlinked. This
        // method is not @Transactional, so the saved position also remains if saving the terminal
        // fails.
        if(!StringUtils.isEmpty(terminal)){
            terminal.setPositionId(terminalPosition.getPositionId());
            try {
                terminalService.saveTerminal(terminal);
            } catch (Exception e) {
                throw new BaseException("保存设备失败");
            }
        }
    }
}
