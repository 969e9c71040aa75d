-- CTDB database: running numbers, customer map and the hierarchy group rules.
CREATE TABLE IF NOT EXISTS trn (
	branch VARCHAR(10),
	runtype VARCHAR(10),
	rundate DATE,
	runno BIGINT
);
CREATE TABLE IF NOT EXISTS map (
	requestcustid VARCHAR(20),
	custcode VARCHAR(20),
	customer VARCHAR(20)
);
CREATE TABLE IF NOT EXISTS tcommand (
	commandcode VARCHAR(20),
	expressionary VARCHAR(1000)
);
CREATE TABLE IF NOT EXISTS tcondition (
	condid VARCHAR(20),
	fieldvalidate VARCHAR(50),
	operator VARCHAR(20),
	fieldvalue VARCHAR(200)
);
CREATE TABLE IF NOT EXISTS thrg (
	hierarchygroup VARCHAR(20),
	commandcode VARCHAR(20),
	priority INT
);
CREATE TABLE IF NOT EXISTS twfg (
	wfcode VARCHAR(20),
	hierarchygroup VARCHAR(20)
);
