-- TianTian.sqlite: the location tables db.DataHelper and unnamed.CityDataHelper read.
-- Ids match stubs/server/seed.json (the server's areas/get_whole_area). Build:
--   python3 -c "import sqlite3;c=sqlite3.connect('src/main/assets/TianTian.sqlite');c.executescript(open('stubs/server/tiantian-sqlite.sql').read());c.commit()"
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE provinces (entity_id TEXT PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE cities (entity_id TEXT PRIMARY KEY, name TEXT NOT NULL, center_location TEXT, province_id TEXT REFERENCES provinces(entity_id));
CREATE TABLE zones (entity_id TEXT PRIMARY KEY, city_id TEXT REFERENCES cities(entity_id), name TEXT NOT NULL);
INSERT INTO provinces VALUES ('5326c1f1c8e7d319865debc1', '四川省');
INSERT INTO provinces VALUES ('5326c1f1c8e7d319865debc2', '上海市');
INSERT INTO provinces VALUES ('5326c1f1c8e7d319865debc3', '北京市');
INSERT INTO provinces VALUES ('5326c1f1c8e7d319865debc4', '广东省');
INSERT INTO cities VALUES ('5326c203c8e7d319865debc5', '成都市', '104.066541,30.572269', '5326c1f1c8e7d319865debc1');
INSERT INTO cities VALUES ('5326c203c8e7d319865debc6', '上海市', '121.473701,31.230416', '5326c1f1c8e7d319865debc2');
INSERT INTO cities VALUES ('5326c203c8e7d319865debc7', '北京市', '116.407526,39.90403', '5326c1f1c8e7d319865debc3');
INSERT INTO cities VALUES ('5326c203c8e7d319865debc8', '广州市', '113.264385,23.129112', '5326c1f1c8e7d319865debc4');
INSERT INTO cities VALUES ('5326c203c8e7d319865debc9', '深圳市', '114.057868,22.543099', '5326c1f1c8e7d319865debc4');
INSERT INTO zones VALUES ('5294310ff73420543cf884e3', '5326c203c8e7d319865debc5', '武侯区');
INSERT INTO zones VALUES ('5294310ff73420543cf884e4', '5326c203c8e7d319865debc5', '锦江区');
INSERT INTO zones VALUES ('5294310ff73420543cf884e5', '5326c203c8e7d319865debc5', '青羊区');
INSERT INTO zones VALUES ('5294310ff73420543cf884e6', '5326c203c8e7d319865debc5', '成华区');
INSERT INTO zones VALUES ('5294310ff73420543cf884e7', '5326c203c8e7d319865debc5', '金牛区');
INSERT INTO zones VALUES ('5294310ff73420543cf884e8', '5326c203c8e7d319865debc5', '双流区');
INSERT INTO zones VALUES ('5294310ff73420543cf884f1', '5326c203c8e7d319865debc6', '黄浦区');
INSERT INTO zones VALUES ('5294310ff73420543cf884f2', '5326c203c8e7d319865debc6', '徐汇区');
INSERT INTO zones VALUES ('5294310ff73420543cf884f3', '5326c203c8e7d319865debc6', '静安区');
INSERT INTO zones VALUES ('5294310ff73420543cf88501', '5326c203c8e7d319865debc7', '东城区');
INSERT INTO zones VALUES ('5294310ff73420543cf88502', '5326c203c8e7d319865debc7', '朝阳区');
INSERT INTO zones VALUES ('5294310ff73420543cf88503', '5326c203c8e7d319865debc7', '海淀区');
INSERT INTO zones VALUES ('5294310ff73420543cf88511', '5326c203c8e7d319865debc8', '天河区');
INSERT INTO zones VALUES ('5294310ff73420543cf88512', '5326c203c8e7d319865debc8', '越秀区');
INSERT INTO zones VALUES ('5294310ff73420543cf88521', '5326c203c8e7d319865debc9', '南山区');
INSERT INTO zones VALUES ('5294310ff73420543cf88522', '5326c203c8e7d319865debc9', '福田区');
