package com.fs.customer.util;

import com.fs.bean.misc.KnSQL;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.BeanUtility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  人员层级
 */
public class CustChainTeam {
    private Hashtable H_team;
    private String supervisor;
    public CustChainTeam() {
    }

    public CustChainTeam(String _sup) {
        setSupervisor(_sup);
    }

    /**
     *@param rconn
     *@param _user
     *@return value of <code>Hashtable</code>
     *@exception Exception
     */
    private Hashtable findOwnHeadTeam(Connection rconn, String _user) throws Exception {
        Hashtable h_member = new Hashtable();
        String sup = null;
        if (_user == null || _user.equals("")) return h_member;
        if (_user.equals(getSupervisor())) {
            // the starting user is always looked up, even if already in the team
        } else if (h_member.containsKey(_user) || (H_team != null && H_team.containsKey(_user))) {
            return h_member;
        }
        KnSQL knsql = new KnSQL();
        knsql.append("SELECT supervisor FROM tuser WHERE userid = ?userid ");
        knsql.setParameter("userid", _user);
        ResultSet rs = knsql.executeQuery(rconn);
        if (rs.next()) {
            sup = rs.getString("supervisor");
        }
        rs.close();
        // The upward walk ends at a user with no supervisor or one who supervises themselves.
        if (sup == null || sup.equals("") || sup.equals(_user)) return h_member;

        // Each user above the starting one enters H_team with its supervisor as element 0 before
        // the walk goes on, so getChainHead follows the whole chain and a user met again ends it.
        if (!_user.equals(getSupervisor())) {
            Vector v_head = new Vector();
            v_head.add(sup);
            H_team.put(_user, v_head);
        }
        /* make sub team with supervisor */
        h_member = findOwnHeadTeam(rconn, sup);
        // For the starting user, element 0 of its team entry is set to the supervisor just found
        // (a new entry when it has no reports), linking the downward team to the upward chain.
        if (_user.equals(getSupervisor())) {
            Vector avec = (Vector) H_team.get(_user);
            Trace.info(" \n** sup=" + sup);
            Trace.info(" \n** avec=" + avec);
            if (avec == null) {
                avec = new Vector();
                avec.add(sup);
                H_team.put(_user, avec);
            } else {
                avec.set(0, sup); //replace sup
            }

        }
        return h_member;
    }

    private Hashtable findOwnHeadTeamWithChild(Connection rconn, String _user) throws Exception {
        Hashtable h_member = new Hashtable();
        Hashtable sub_member = new Hashtable();
        String sup = null;
        if (_user == null || _user.equals("")) return h_member;
        if (_user.equals(getSupervisor())) {
            // the starting user is always looked up, even if already in the team
        } else if (h_member.containsKey(_user) || (H_team != null && H_team.containsKey(_user))) {
            return h_member;
        }
        KnSQL knsql = new KnSQL();
        knsql.append("SELECT supervisor FROM tuser WHERE userid = ?userid ");
        knsql.setParameter("userid", _user);
        ResultSet rs = knsql.executeQuery(rconn);
        if (rs.next()) {
            sup = rs.getString("supervisor");
        }
        rs.close();
        if (sup == null || sup.equals("") || sup.equals(_user)) return h_member;

        /* make sub team with supervisor  */
        sub_member = findOwnTeam(rconn, sup);
        h_member = findOwnHeadTeam(rconn, sup);
        h_member.putAll(sub_member);
        if (_user.equals(getSupervisor())) {
            // Unlike findOwnHeadTeam, this expects the starting user to already have an entry in
            // H_team.
            Vector avec = (Vector) H_team.get(_user);
            avec.set(0, sup); //replace sup
        }
        return h_member;
    }

    private Hashtable findOwnTeam(Connection rconn, String _sup) throws Exception {
        Hashtable h_member = findOwnTeam(rconn, _sup, "");
        return h_member;
    }

    /**
     * Builds a map from each supervisor to a Vector whose element 0 is that supervisor's own
     * parent in the walk (empty for the root) and whose remaining elements are the users reporting
     * directly to it.
     */
    private Hashtable findOwnTeam(Connection rconn, String _sup, String _chain) throws Exception {
        Hashtable h_member = new Hashtable();
        Hashtable sub_member = new Hashtable();
        Vector v_member = new Vector();
        int count = 0;
        if (_sup == null || _sup.equals("")) return h_member;

        // A supervisor already present in H_team is not expanded again; each one enters H_team as
        // it is found, which stops the recursion on cyclic or repeated supervisor links.
        if (h_member.containsKey(_sup) || (H_team != null && H_team.containsKey(_sup))) return h_member;

        // first element holds the parent in the chain, the rest are direct members
        v_member.add(_chain);
        KnSQL knsql = new KnSQL();
        knsql.append("SELECT userid FROM tuser WHERE supervisor = ?userid ");
        knsql.setParameter("userid", _sup);
        ResultSet rs = knsql.executeQuery(rconn);
        while (rs.next()) {
            count++;
            v_member.add(rs.getString("userid"));
        }
        rs.close();
        // Users with no direct reports get no entry, so only supervisors appear as keys.
        if (count <= 0) return h_member;
        h_member.put(_sup, v_member);
        H_team.put(_sup, v_member);
        for (int i = 1; i < v_member.size(); i++) {
            String userid = (String) v_member.get(i);
            // Skips blank ids, self-supervision and a link back to the parent, any of which would
            // recurse without end.
            if (userid == null || userid.equals("") || userid.equals(_sup) || userid.equals(_chain)) continue;
            // The current supervisor is passed down as the chain, so it becomes element 0 of each
            // child's Vector.
            sub_member = findOwnTeam(rconn, userid, _sup);
            h_member.putAll(sub_member);
        }

        return h_member;
    }

    public Vector getAllChild() {
        Vector aVec = new Vector();
        Vector bVec = new Vector();

        Hashtable aHash = getChainTeam();
        Enumeration keys = aHash.keys(); // return all keys
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            // Cloned so that removing element 0, the parent, leaves the Vector stored in H_team
            // intact.
            bVec = (Vector) ((Vector) aHash.get(key)).clone();
            if (bVec.size() > 0) bVec.remove(0);
            aVec.addAll(bVec);
        }
        return aVec;
    }


    public Hashtable getChainChild() {
        return getChainChild(getSupervisor(), 999);
    }

    public Hashtable getChainChild(String sup) {
        return getChainChild(sup, 999);
    }

    /**
     * Returns the entry for sup plus the entries of every id in its Vector, element 0 included, so
     * the result reaches at most one level below sup.
     */
    public Hashtable getChainChild(String sup, int maxlevel) {
        Hashtable aHash = new Hashtable();
        Vector aVec = new Vector();
        Vector bVec = new Vector();
        if (!H_team.containsKey(sup)) return aHash;
        maxlevel--;
        aVec = (Vector) H_team.get(sup);
        aHash.put(sup, aVec);
        for (int i = 0; i < aVec.size(); i++) {
            String userid = (String) aVec.get(i);
            if (H_team.containsKey(userid)) {
                bVec = (Vector) H_team.get(userid);
                aHash.put(userid, bVec);
            }
        }
        return aHash;
    }

    public Vector getChainHead() {
        return getChainHead(getSupervisor());
    }

    /**
     * Follows element 0 of each entry upward, e.g. with b -> [a, ...] and a -> ["", ...], starting
     * at b gives [b, a].
     */
    public Vector getChainHead(String _user) {
        Vector aVec = new Vector();
        if (_user == null || _user.equals("")) return aVec;
        aVec.add(_user);
        String userid = _user;
        for (boolean flag = true; flag;) {
            if (!H_team.containsKey(userid)) return aVec;
            String sup = (String) ((Vector) H_team.get(userid)).firstElement();
            // Stops on a blank parent or one already in the chain, so cyclic chains end.
            if (sup == null || sup.equals("") || aVec.contains(sup)) {
                flag = false;
                continue;
            }
            aVec.add(sup);
            userid = sup;
        }
        return aVec;

    }

    public Hashtable getChainTeam() {
        return H_team;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public void init() throws Exception {
        Connection rconn = null;
        // Walks the reference database, whose connection is released once both walks end or fail.
        rconn = CustConnection.getConnection("REFERENCE", false);
        try {
            // Both walks record each user they expand in H_team, starting from an empty team.
            setChainTeam(new Hashtable());
            Hashtable h_member = findOwnTeam(rconn, getSupervisor());
            // H_team must be set before the upward walk, whose checks and element 0 update read the
            // team already found.
            setChainTeam(h_member);
            Hashtable b_member = findOwnHeadTeam(rconn, getSupervisor());
            // The upward walk enters the users above in H_team itself; what it returns is merged too.
            h_member.putAll(b_member);
            setChainTeam(h_member);
        } finally {
            CustConnection.release(rconn);
        }
    }

    public static void main(String[] args) throws Exception {
        CustChainTeam cChain = new CustChainTeam();
        if (args.length > 0) {
            cChain.setSupervisor(args[0]);
        } else {
            cChain.setSupervisor("demo1");
        }
        cChain.init();
        Trace.info("******************CustChainTeam.main : initial user : " + cChain.getSupervisor());
        String sAllChild = cChain.toSQLString(cChain.getAllChild());
        Trace.info("******************CustChainTeam.main : getAllChild = " + sAllChild);
        Trace.info("******************CustChainTeam.main : getChainHead = " + cChain.getChainHead());

    }

    public void setChainTeam(Hashtable aChainTeam) {
        H_team = aChainTeam;
    }

    public void setSupervisor(String _sup) {
        supervisor = _sup;
    }

    public String toSQLString(Vector vAllUser) {
        // An empty or null list yields '' so that an IN clause built from the result still parses.
        if (vAllUser == null || vAllUser.size() == 0) return "''";
        String sAllChild = vAllUser.toString();
        // Vector.toString gives "[a, b]"; dropping the brackets and then all spaces gives "a,b".
        sAllChild = sAllChild.substring(1, sAllChild.length() - 1);
        sAllChild = BeanUtility.getFilterQoute(sAllChild);
        sAllChild = BeanUtility.replaceAll(sAllChild, " ", "");
        return sAllChild;
    }
}
